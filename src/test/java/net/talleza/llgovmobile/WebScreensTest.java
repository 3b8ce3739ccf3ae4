/*
 * Checks the social links screen, WebActivity, AboutActivity, and FollowUsActivity with its Tweet
 * rows. Social images open WebActivity with their address under WebAddress, unless the device is
 * offline. The web view loads the address it is given, and About loads its page as data. The
 * timeline lists the service's posts, asks before opening a post's link, and shows nothing if left
 * while loading; the Tweet test covers picking the link out of a post's text.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Social links, the web page, the follow-us timeline and About. */
public class WebScreensTest extends AppTestSupport
{
	@Test
	public void socialImagesOpenTheirAddresses()
	{
		CitySocialActivity a = start(CitySocialActivity.class);
		int[] images = { R.id.imgFacebook, R.id.imgYouTube, R.id.imgTwitter };
		String[] addresses = { "http://m.facebook.com/ExampleCity", "http://m.youtube.com/user/examplecity",
				"http://www.twitter.com/intent/user?screen_name=examplecity" };
		// Images and addresses are paired by index, so the two arrays must stay in the same order.
		for (int i = 0; i < images.length; i++)
		{
			click(a, images[i]);
			Intent next = nextStarted();
			assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(addresses[i], next.getStringExtra("WebAddress"));
		}
	}

	@Test
	public void socialImagesOfflineSayTheNetworkIsNotAvailable()
	{
		CitySocialActivity a = start(CitySocialActivity.class);
		// Going offline after the screen is up moves the check to the click, which gives a toast
		// and starts nothing.
		offline();
		click(a, R.id.imgYouTube);
		assertEquals("Wireless network connection is not available.", toast());
		assertNull(nextScreen());
	}

	@Test
	public void webActivityLoadsTheWebAddress()
	{
		WebActivity a = start(WebActivity.class, intent(WebActivity.class).putExtra("WebAddress", "http://m.cityportal.example/"));
		assertEquals("http://m.cityportal.example/", shadowOf((WebView) a.findViewById(R.id.viewer)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheAboutPage()
	{
		AboutActivity a = start(AboutActivity.class);
		// About's page is read back with getLastLoadData, which holds what was passed to loadData.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wvaboutll)).getLastLoadData().data.contains("Welcome to Lakeland!"));
	}

	@Test
	public void timelineListsThePostsAndOffersTheirLinks() throws Exception
	{
		FollowUsActivity a = start(FollowUsActivity.class);
		waitFor(() -> a.getListAdapter() != null);
		ListView lv = a.getListView();
		assertEquals(3, lv.getAdapter().getCount());
		// created_at is shown exactly as the service sends it, without reformatting.
		TextView created = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtTweetCreated);
		assertEquals("Wed Mar 06 16:45:00 +0000 2013", created.getText().toString());

		// Tapping row 1 leaves the current alert in place; tapping row 0 asks to open its link,
		// and OK then starts ACTION_VIEW on that link.
		AlertDialog loading = alert();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertSame(loading, alert());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("Open link in browser?", alertMessage());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.cityportal.example/parks", browser.getDataString());
	}

	@Test
	public void timelineLeftWhileLoadingIsNotShown() throws Exception
	{
		// Loads are queued and run only after the activity is destroyed; the list adapter must
		// then stay unset.
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<FollowUsActivity> left = Robolectric.buildActivity(FollowUsActivity.class).setup();
		left.pause().stop().destroy();
		loads.forEach(Runnable::run);
		idle();
		assertNull(left.get().getListAdapter());
	}

	@Test
	public void tweetTakesTheLinkFromItsText()
	{
		// The link runs from "http" to the next space or the end of the text; a trailing period is
		// dropped, and a post with no link gives an empty string.
		assertEquals("http://m.cityportal.example/a", new Tweet("u", "See http://m.cityportal.example/a now", "i", "d").LinkInTweet);
		assertEquals("http://m.cityportal.example/b", new Tweet("u", "Read http://m.cityportal.example/b.", "i", "d").LinkInTweet);
		assertEquals("", new Tweet("u", "No link here.", "i", "d").LinkInTweet);
	}
}
