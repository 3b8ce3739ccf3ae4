package net.talleza.llgovmobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * A MapView that reports a long press: a finger held still for the long-press time gives the
 * GeoPoint under it to the listener. Moving or lifting the finger before then cancels it.
 */
public class CacCustomMapView extends MapView
{
	public interface OnLongpressListener
	{
		public void onLongpress(MapView view, GeoPoint longpressLocation);
	}

	private OnLongpressListener longpressListener;
	private float downX;
	private float downY;

	private final Runnable longpress = new Runnable()
	{
		public void run()
		{
			if (longpressListener != null)
			{
				GeoPoint gp = getProjection().fromPixels((int) downX, (int) downY);
				longpressListener.onLongpress(CacCustomMapView.this, gp);
			}
		}
	};

	public CacCustomMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnLongpressListener(OnLongpressListener listener)
	{
		longpressListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			postDelayed(longpress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
			{
				removeCallbacks(longpress);
			}
			break;
		default:
			removeCallbacks(longpress);
			break;
		}
		return true;
	}
}
