/*
 * Checks the main screen Main. Each of its six images starts its own screen, and each image's
 * bitmap is scaled to the display width less its margins. Back leaves the activity running, an
 * offline start shows a Network Required dialog whose OK finishes the activity, and the Banner
 * measures its height from its image's proportions.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;

public class MainTest extends AppTestSupport
{
	/**
	 * The images, in the same order as the screens they open in sixImagesOpenTheirScreens.
	 */
	static final int[] IMAGES = { R.id.imgCac, R.id.imgCal, R.id.imgNews, R.id.imgSocial, R.id.imgNbrs, R.id.imgAbout };

	@Test
	public void sixImagesOpenTheirScreens()
	{
		Main main = start(Main.class);
		Class<?>[] screens = { CacActivity.class, LGCalendar.class, WebActivity.class, CitySocialActivity.class,
				PhoneListActivity.class, AboutActivity.class };
		for (int i = 0; i < IMAGES.length; i++)
		{
			click(main, IMAGES[i]);
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the CAC screen gets a CALLER extra, and only the news image passes a
			// WebAddress, the city page.
			if (IMAGES[i] == R.id.imgCac)
				assertEquals("main", next.getStringExtra("CALLER"));
			if (IMAGES[i] == R.id.imgNews)
				assertEquals("http://m.cityportal.example/", next.getStringExtra("WebAddress"));
		}
	}

	@Test
	public void iconsAreScaledToTheScreenWidth()
	{
		Main main = start(Main.class);
		int displayWidth = main.getWindowManager().getDefaultDisplay().getWidth();
		for (int id : IMAGES)
		{
			ImageView image = (ImageView) main.findViewById(id);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
			int width = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
			// Bitmap width = display width − left margin − right margin; for example, a 480-pixel
			// display with 10-pixel margins gives a 460-pixel bitmap.
			assertEquals(displayWidth - lp.leftMargin - lp.rightMargin, width);
		}
	}

	@Test
	public void backSendsTheTaskToTheBackground()
	{
		Main main = start(Main.class);
		// Back is consumed (true), yet the activity is not finishing and no dialog appears.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		assertNull(alert());
	}

	@Test
	public void offlineResumeShowsNetworkRequired()
	{
		offline();
		Main main = start(Main.class);
		assertEquals("Network Required", shadowOf(alert()).getTitle());
		alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerIsAsTallAsItsImageProportionsGiveAndPlainWithoutOne()
	{
		Banner banner = (Banner) start(Main.class).findViewById(R.id.bannermaintitle);
		// The height follows the width in the image's proportions: with a 320 by 64 header, 300 ×
		// 64 / 320 = 60 pixels.
		int mainheaderWidth = 320, mainheaderHeight = 64;
		banner.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, banner.getMeasuredWidth());
		assertEquals(300 * mainheaderHeight / mainheaderWidth, banner.getMeasuredHeight());

		// A banner with no image still takes the exact width; its height is not checked.
		Banner plain = new Banner(app());
		plain.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, plain.getMeasuredWidth());
	}
}
