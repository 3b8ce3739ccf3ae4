/*
 * Stand-in for Overlay of the Google Maps add-on (com.google.android.maps): something drawn over
 * the map.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}
}
