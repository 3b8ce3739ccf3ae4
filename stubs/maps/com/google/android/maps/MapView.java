/*
 * Stand-in for MapView of the Google Maps add-on (com.google.android.maps). No map is rendered: it
 * draws a plain background (one colour for street, another for satellite) and its overlays over it.
 * Pixels and GeoPoints are converted linearly around the centre, at 256 * 2^zoom pixels per 360
 * degrees.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View
{
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** No zoom controls are drawn here. */
	public void setBuiltInZoomControls(boolean on)
	{
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public void setSatellite(boolean on)
	{
		satellite = on;
		invalidate();
	}

	public boolean isSatellite()
	{
		return satellite;
	}

	public Projection getProjection()
	{
		final double e6PerPixel = 360e6 / (256.0 * Math.pow(2, zoom));
		return new Projection()
		{
			public GeoPoint fromPixels(int x, int y)
			{
				return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) * e6PerPixel),
						(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) * e6PerPixel));
			}

			public Point toPixels(GeoPoint in, Point out)
			{
				Point p = out == null ? new Point() : out;
				p.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel);
				p.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel);
				return p;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(satellite ? Color.rgb(40, 70, 40) : Color.rgb(235, 230, 215));
		for (Overlay overlay : new ArrayList<Overlay>(overlays))
		{
			overlay.draw(canvas, this, false);
		}
	}
}
