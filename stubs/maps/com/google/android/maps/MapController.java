/*
 * Stand-in for MapController of the Google Maps add-on (com.google.android.maps): moves and
 * zooms its MapView.
 */
package com.google.android.maps;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel)
	{
		mapView.zoom = zoomLevel;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point)
	{
		mapView.center = point;
		mapView.invalidate();
	}
}
