/*
 * Stand-in for ItemizedOverlay of the Google Maps add-on (com.google.android.maps): draws a
 * marker at each of the items that populate() read from the subclass.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		this.defaultMarker = defaultMarker;
	}

	/** Puts the bottom centre of the drawable's bounds on the point it marks. */
	protected static Drawable boundCenterBottom(Drawable d)
	{
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		items.clear();
		for (int i = 0; i < size(); i++)
		{
			items.add(createItem(i));
		}
	}

	/** No item takes focus here. */
	protected void setLastFocusedIndex(int i)
	{
	}

	protected boolean onTap(int index)
	{
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Rect bounds = defaultMarker.copyBounds();
		Point p = new Point();
		Projection projection = mapView.getProjection();
		for (Item item : items)
		{
			projection.toPixels(item.getPoint(), p);
			defaultMarker.setBounds(bounds.left + p.x, bounds.top + p.y, bounds.right + p.x, bounds.bottom + p.y);
			defaultMarker.draw(canvas);
		}
		defaultMarker.setBounds(bounds);
	}
}
