/*
 * Launch screen with six image tiles. Each tile opens a different activity, and the screen checks
 * for a network connection. onCreate inflates the layout, looks up the tiles and scales their
 * bitmaps to the display width through resizeAll and getBitmapScalingFactor, then attaches a click
 * listener to each tile. The Back key moves the task to the background instead of finishing. When
 * Common.isOnline reports no connection, onResume shows an alert whose OK button backgrounds the
 * task and finishes the activity.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Main extends Activity
{
	/**
	 * Tile views looked up in onCreate; resizeAll needs all six assigned before it runs, because
	 * it reads each one's layout parameters.
	 */
	ImageView iCac;
	ImageView iCal;
	ImageView iWeb;
	ImageView iSocial;
	ImageView iNbrs;
	ImageView iAbout;
	
	/**
	 * Static, so its value is shared across instances; onCreate resets it to false each time the
	 * screen is created.
	 */
	public static boolean isKill = false;

	// lifecycle ***************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_imglink);
		isKill = false;
		
		iCac = (ImageView) findViewById(R.id.imgCac);
		iCal = (ImageView) findViewById(R.id.imgCal);
		iWeb = (ImageView) findViewById(R.id.imgNews);
		iSocial = (ImageView) findViewById(R.id.imgSocial);
		iNbrs = (ImageView) findViewById(R.id.imgNbrs);
		iAbout = (ImageView) findViewById(R.id.imgAbout);
		
		// Runs after the lookups above because it writes into those fields; calling it earlier
		// would dereference null views.
		resizeAll();
		
		iCac.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, CacActivity.class);
				// Tags the launch with the key CALLER and the value main.
				intent.putExtra("CALLER", "main");
				startActivity(intent);
			}
		});
		
		iCal.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, LGCalendar.class);
		        startActivity(intent);
			}
		});
		
		iSocial.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, CitySocialActivity.class);
		        startActivity(intent);
			}
		});
		
		iNbrs.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, PhoneListActivity.class);
		        startActivity(intent);
			}
		});
		
		iWeb.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, WebActivity.class);
				// Passes the page to open under the WebAddress key.
				intent.putExtra("WebAddress", "http://m.cityportal.example/");
		        startActivity(intent);
			}
		});
		
		iAbout.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) 
			{
				Intent intent = new Intent(Main.this, AboutActivity.class);
		        startActivity(intent);
			}
		});
	}
	
	/**
	 * Replaces each tile's image with a copy whose width fills the display minus the view's left
	 * and right margins. All six share one try, so a failure part way through, such as a resource
	 * that is not a BitmapDrawable, leaves the remaining tiles with the images from the layout.
	 */
	private void resizeAll()
	{
		try
		{
			Drawable drawCac = getResources().getDrawable(R.drawable.cac);
			Bitmap bmCac = ((BitmapDrawable) drawCac).getBitmap();
			float sFacCac = getBitmapScalingFactor(bmCac, iCac);
			Bitmap newbmCac = Common.scaleBitmap(bmCac, sFacCac);
			iCac.setImageBitmap(newbmCac);
			
			Drawable drawCal = getResources().getDrawable(R.drawable.cal);
			Bitmap bmCal = ((BitmapDrawable) drawCal).getBitmap();
			float sFacCal = getBitmapScalingFactor(bmCal, iCal);
			Bitmap newbmCal = Common.scaleBitmap(bmCal, sFacCal);
			iCal.setImageBitmap(newbmCal);
			
			Drawable drawNews = getResources().getDrawable(R.drawable.news);
			Bitmap bmNews = ((BitmapDrawable) drawNews).getBitmap();
			float sFacNews = getBitmapScalingFactor(bmNews, iWeb);
			Bitmap newbmNews = Common.scaleBitmap(bmNews, sFacNews);
			iWeb.setImageBitmap(newbmNews);
			
			Drawable drawSocial = getResources().getDrawable(R.drawable.social);
			Bitmap bmSocial = ((BitmapDrawable) drawSocial).getBitmap();
			float sFacSocial = getBitmapScalingFactor(bmSocial, iSocial);
			Bitmap newbmSocial = Common.scaleBitmap(bmSocial, sFacSocial);
			iSocial.setImageBitmap(newbmSocial);
			
			Drawable drawNbrs = getResources().getDrawable(R.drawable.nbrs);
			Bitmap bmNbrs = ((BitmapDrawable) drawNbrs).getBitmap();
			float sFacNbrs = getBitmapScalingFactor(bmNbrs, iNbrs);
			Bitmap newbmNbrs = Common.scaleBitmap(bmNbrs, sFacNbrs);
			iNbrs.setImageBitmap(newbmNbrs);
			
			Drawable drawAbout = getResources().getDrawable(R.drawable.about);
			Bitmap bmAbout = ((BitmapDrawable) drawAbout).getBitmap();
			float sFacAbout = getBitmapScalingFactor(bmAbout, iAbout);
			Bitmap newbmAbout = Common.scaleBitmap(bmAbout, sFacAbout);
			iAbout.setImageBitmap(newbmAbout);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Computes the layout height as screen height minus status and title bar heights, writing it
	 * into a Dim from a Runnable posted to the root layout. post defers the Runnable to a later
	 * turn of the UI thread, so the returned Dim's fields are only filled once that Runnable has
	 * run.
	 */
	private Dim getScreenDims()
	{
		// Declared final so the anonymous Runnable can write into it.
		final Dim size = new Dim();
		final LinearLayout root = (LinearLayout) findViewById(R.id.mainroot);
		
		root.post(new Runnable() 
		{    
			@Override
			public void run() 
			{
				Rect rect = new Rect();
				Window win = getWindow();
				// visible display frame of the window

				win.getDecorView().getWindowVisibleDisplayFrame(rect);

				// the top of the visible frame is the status bar height
				int statusHeight = rect.top;

				// top of the content view
				int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();

				// Example: a visible frame top of 25 and a content top of 75 give a title bar of
				// 50 pixels.
				int titleBarHeight = contentViewTop - statusHeight;
				Log.i("MY", "titleHeight = " + titleBarHeight + " statusHeight = " + statusHeight + " contentViewTop = " + contentViewTop);
                
				// full screen width and height
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;
                Log.i("MY", "Actual Screen Height = " + screenHeight + " Width = " + screenWidth);
                
                // screen height - (title bar height + status bar height)
                int layoutHeight = screenHeight - (titleBarHeight + statusHeight);
                Log.i("MY", "Layout Height = " + layoutHeight);
                // Example: an 800-pixel screen with a 25-pixel status bar and a 50-pixel title bar
                // leaves 725 pixels for the layout.
                size.height = layoutHeight;
                size.width = screenWidth;
			}
		});
		
		Log.i("MY", "FINISHED OnCreate");
		return size;
	}
	
	// Creates a scaling factor for a given bitmap and image view (use width of imageview)
	private float getBitmapScalingFactor(Bitmap bm, ImageView imageView) 
	{

		// The code reads the display width rather than the view's own width, which is still zero
		// during onCreate before the first layout pass. The cast below requires each tile's parent
		// to be a LinearLayout. Example: a 480-pixel display with margins of 10 and 10 and a
		// 230-pixel-wide bitmap gives 460 / 230 = 2.0.
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Get the ImageView's layout parameters
		LinearLayout.LayoutParams layoutParams = 
				(LinearLayout.LayoutParams) imageView.getLayoutParams();
		// Get left and right margins from layout
	    int leftMargin = layoutParams.leftMargin;
	    int rightMargin = layoutParams.rightMargin;
		// Get the proposed width for the bitmap in the ImageView
		int imageViewWidth = displayWidth - (leftMargin + rightMargin);
		// Return the ratio of the proposed width to the width of the bitmap.
		return (float)imageViewWidth / (float)bm.getWidth();
    }
	
	/**
	 * Back keeps the activity alive by moving the whole task behind others and reports the key as
	 * handled; every other key goes to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			moveTaskToBack(true);
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode,  event);
		
		return handled;
	}
	
	@Override
	protected void onResume() 
	{
		// Runs on every resume, so returning from any tile's activity checks the connection again.
		// The dialog does not wait, so super.onResume is still reached in both cases.
		if(!Common.isOnline(this))
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
		    alert.setTitle("Network Required");
		    alert.setMessage("Please verify your internet connection. Link2Lakeland requires an active internet connection.");
		    alert.setButton("OK", new DialogInterface.OnClickListener() 
		    {
		      public void onClick(DialogInterface dialog, int which) 
		      {
		          dialog.dismiss();
		          moveTaskToBack(true);
		          Main.this.finish();
		      }
		    });
		    alert.show();
		}
		super.onResume();
	}
	
	// custom classes **********************************************************
	class Dim 
	{
		/**
		 * Pixel height and width, set only by the Runnable in getScreenDims.
		 */
		int height;
		int width;
	  }
}
