/*
 * Shows a screen without a title bar that has three image buttons for the city's social media
 * pages. At click time each button checks connectivity with Common.isOnline. When the device is
 * online, the button starts WebActivity with the page address in the "WebAddress" extra. When it
 * is offline, the button shows a long toast and opens nothing.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class CitySocialActivity extends Activity 
{
	/**
	 * Set in onCreate and read later by the click listeners, which pass it to Common.isOnline.
	 */
	private Context context = null;
	ImageView ivFbook;
	ImageView ivYtube;
	ImageView ivTwit;
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) 
    {
       	super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.citysocial);
        context = this;
        
        // The lookups assume the citysocial layout has ImageViews with these IDs; if one is
        // missing, setting its listener below throws.
        ivFbook = (ImageView)findViewById(R.id.imgFacebook);
        ivYtube = (ImageView)findViewById(R.id.imgYouTube);
        ivTwit = (ImageView)findViewById(R.id.imgTwitter);
        
        ivFbook.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) 
        	{ 
             	Intent intent = new Intent(CitySocialActivity.this, WebActivity.class);
				String extra = "http://m.facebook.com/ExampleCity";
        		// Connectivity is checked on each click rather than once at creation, so a
        		// connection lost after the screen opened still produces the toast.
        		boolean bOnline = Common.isOnline(context);

        		// The address reaches WebActivity only through the "WebAddress" extra, so that key
        		// must match what WebActivity reads.
        		if (bOnline == true)
        		{
        			intent.putExtra("WebAddress", extra);
        			startActivity(intent);
        		}
        		else
        		{
        			Toast toast = Toast.makeText(getApplicationContext(), "Wireless network connection is not available.", Toast.LENGTH_LONG);
        			toast.show();
        			return;
        		}   		
        	}
        });
        
        ivYtube.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) 
        	{	
        		// Same flow as the first button, except that the intent is built only after the
        		// online check passes.
        		String addr = "http://m.youtube.com/user/examplecity";
        		boolean bOnline = Common.isOnline(context);
        		
            	if (bOnline == true)
           		{
            		Intent intent = new Intent(CitySocialActivity.this, WebActivity.class);
            		intent.putExtra("WebAddress", addr);    		
            		startActivity(intent);
           		} 
            	else
            	{
	       			Toast toast = Toast.makeText(getApplicationContext(), "Wireless network connection is not available.", Toast.LENGTH_LONG);
	       			toast.show();
	       			return;
            	} 
        	}
        });
        
        ivTwit.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) 
        	{	
        		// Same flow again, with the profile address as the only difference.
        		String addr = "http://www.twitter.com/intent/user?screen_name=examplecity";
        		boolean bOnline = Common.isOnline(context);

           		if (bOnline == true)
           		{
               		Intent intent = new Intent(CitySocialActivity.this, WebActivity.class);
            		intent.putExtra("WebAddress", addr);    		
            		startActivity(intent);
            	} 
           		else
           		{
	       			Toast toast = Toast.makeText(getApplicationContext(), "Wireless network connection is not available.", Toast.LENGTH_LONG);
	       			toast.show();
	       			return;
            	} 
        	}
        });        
       }
    
    private void resizeAll() 
    {
    	try
    	{
	    	Drawable drawFbook = getResources().getDrawable(R.drawable.facebook);
			Bitmap bitmapFbook = ((BitmapDrawable)drawFbook).getBitmap();
			float scaleFactorFbook = getBitmapScalingFactor(bitmapFbook, ivFbook);
			Bitmap newbitmapFbook = Common.scaleBitmap(bitmapFbook, scaleFactorFbook);
			ivFbook.setImageBitmap(newbitmapFbook);
			
			Drawable drawYtube = getResources().getDrawable(R.drawable.youtube);
			Bitmap bitmapYtube = ((BitmapDrawable)drawYtube).getBitmap();
			scaleFactorFbook = getBitmapScalingFactor(bitmapFbook, ivYtube);		//force it to use same scaling factor as FaceBook	
			Bitmap newbitmapYtube = Common.scaleBitmap(bitmapYtube, scaleFactorFbook);
			ivYtube.setImageBitmap(newbitmapYtube);
			
			Drawable drawTwit = getResources().getDrawable(R.drawable.twitter);
			Bitmap bitmapTwit = ((BitmapDrawable)drawTwit).getBitmap();
			scaleFactorFbook = getBitmapScalingFactor(bitmapTwit, ivTwit);
			Bitmap newbitmapTwit = Common.scaleBitmap(bitmapTwit, scaleFactorFbook);
			ivTwit.setImageBitmap(newbitmapTwit);
    	}
    	catch (Exception e)
    	{

    	}
    }
	
	// Scale so the bitmap fills the display width minus the view's horizontal margins
	private float getBitmapScalingFactor(Bitmap bm, ImageView imageView) 
	{
        // Example: on a 480-pixel-wide display with margins of 10 pixels on each side, the target
        // width is 460. A 230-pixel bitmap then gets a factor of 2.0, and a 920-pixel bitmap gets
        // 0.5. The cast requires the view's layout params to be LinearLayout params.
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int imageViewWidth = displayWidth - (leftMargin + rightMargin);
        return (float) imageViewWidth / (float) bm.getWidth();
    }
}
