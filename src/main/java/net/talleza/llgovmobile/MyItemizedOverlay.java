/*
 * Map overlay that keeps a growable list of items, all drawn with one marker image anchored at its
 * bottom centre. Each change to the list is followed by populate, which makes the base class
 * re-read size and createItem; without it, added or removed items would not show on the map. Taps
 * on items are swallowed.
 */
package net.talleza.llgovmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	Context context;
	private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable marker)
	{
		super(boundCenterBottom(marker));
		// Populates the still-empty list so the base class starts from a consistent zero-item
		// state.
		this.populate();
	}
	public MyItemizedOverlay(Drawable marker, Context c)
	{
		super(boundCenterBottom(marker));
		this.populate();
		context = c;
	}

	// consume taps on items without further handling
	@Override
	protected boolean onTap(int index)
	{
      return true;
	}
  
	// dynamic method to add items to the overlay
	public void addOverlay(GeoPoint p, String title, String snippet)
	{ 
		try
		{
			OverlayItem newItem = new OverlayItem(p, title, snippet);
			overlayItemList.add(newItem);
			// Drops the remembered focus before repopulating, so an index into the old list is not
			// carried over.
			setLastFocusedIndex(-1);
			populate();
		}
		catch (Exception e)
		{ 
			Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()));
		}
	}
  
	// allows data overlay dynamically
	public void addOverlay(OverlayItem pOverlay)
	{
		overlayItemList.add(pOverlay); // add it to the same list
		// Unlike the three-argument add, this one leaves the last focused index unchanged.
		populate();
	}
	
	// deletes all items from the overlay and repopulates it
	public void clear()
	{
		overlayItemList.clear();
		setLastFocusedIndex(-1);
		populate();
	}
  
	@Override
	protected OverlayItem createItem(int i)
	{
		// The base class calls this with i from 0 to size() - 1 during populate.
		return overlayItemList.get(i);
	}
  
	@Override
	public int size()
	{
		return overlayItemList.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);      
	}
}
