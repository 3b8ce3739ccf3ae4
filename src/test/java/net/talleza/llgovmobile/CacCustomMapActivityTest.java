/*
 * Tests how CacCustomMapActivity picks a location: by long press on CacCustomMapView, from the
 * current location, or from a LATLON extra handed in, along with the satellite and street menu
 * items. Touches are dispatched as MotionEvents, and time moves on the paused main looper only
 * through idleFor. The view's delayed long-press callback therefore runs only when the test moves
 * the clock past the long-press timeout. The chosen point is read back from the LAT_LON result
 * that Back sets.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** Picking a location: long press, current location, a location handed in, map type. */
public class CacCustomMapActivityTest extends AppTestSupport
{
	static CacCustomMapActivity open(String latLon)
	{
		return start(CacCustomMapActivity.class, intent(CacCustomMapActivity.class).putExtra("LATLON", latLon));
	}

	static void touch(CacCustomMapView map, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0. The event goes through
		// dispatchTouchEvent, so it reaches the view's onTouchEvent as a real touch would.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void hold(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What Back hands to CacActivity. */
	static String returned(CacCustomMapActivity a)
	{
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("LAT_LON");
	}

	@Test
	public void longPressSetsTheMarkerThere()
	{
		CacCustomMapActivity a = open("");
		CacCustomMapView map = (CacCustomMapView) a.findViewById(R.id.colmap);
		// The expected point is projected from the same pixels before touching, and the result is
		// compared as microdegree integers in "lat,lon" form.
		GeoPoint pressed = map.getProjection().fromPixels(40, 60);
		touch(map, MotionEvent.ACTION_DOWN, 40, 60);
		// Running 50 ms past the timeout lets the posted long-press callback fire before the
		// finger is lifted.
		hold(ViewConfiguration.getLongPressTimeout() + 50);
		touch(map, MotionEvent.ACTION_UP, 40, 60);
		assertEquals("Location has been recorded.", text(a, R.id.txtCacMapAddress));
		assertEquals(pressed.getLatitudeE6() + "," + pressed.getLongitudeE6(), returned(a));
	}

	@Test
	public void liftingOrMovingBeforeTheLongPressTimeSetsNothing()
	{
		CacCustomMapActivity a = open("");
		CacCustomMapView map = (CacCustomMapView) a.findViewById(R.id.colmap);
		touch(map, MotionEvent.ACTION_DOWN, 40, 60);
		hold(100);
		touch(map, MotionEvent.ACTION_UP, 40, 60);
		touch(map, MotionEvent.ACTION_DOWN, 40, 60);
		// A move of 100 pixels in each direction is beyond the touch slop, so the view removes its
		// pending callback. Holding for twice the timeout then shows it never fires.
		touch(map, MotionEvent.ACTION_MOVE, 140, 160);
		hold(ViewConfiguration.getLongPressTimeout() * 2);
		// The result is expected to be the empty string when no point was chosen.
		assertEquals("", returned(a));
	}

	@Test
	@Config(shadows = FixedGeocoder.class)
	public void handedInLocationShowsItsAddress()
	{
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "228 Main Street");
		// FixedGeocoder answers with this one address, so the address text shown for the handed-in
		// point can be predicted.
		FixedGeocoder.addresses = Arrays.asList(address);
		CacCustomMapActivity a = open("28029561,-81953888");
		assertEquals("Address set: 228 Main Street", text(a, R.id.txtCacMapAddress));
		assertEquals("28029561,-81953888", returned(a));
	}

	@Test
	public void currentLocationImageUsesTheBestEnabledProvider()
	{
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(provider, false);
		CacCustomMapActivity a = open("");
		click(a, R.id.imgCacCurrent);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(a, R.id.imgCacCurrent);
		assertEquals("Finding current location...", toast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.5);
		here.setLongitude(-81.25);
		shadowOf(lm).simulateLocation(here);
		idle();
		// 28.5 and -81.25 degrees come back scaled by a million, as 28500000 and -81250000.
		assertEquals("28500000,-81250000", returned(a));
	}

	@Test
	public void menuSwitchesBetweenSatelliteAndStreet()
	{
		CacCustomMapActivity a = open("");
		CacCustomMapView map = (CacCustomMapView) a.findViewById(R.id.colmap);
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals("Satellite", menu.findItem(R.id.itemsat).getTitle());
		assertEquals("Street", menu.findItem(R.id.itemstr).getTitle());
		shadowOf(a).clickMenuItem(R.id.itemsat);
		assertTrue(map.isSatellite());
		shadowOf(a).clickMenuItem(R.id.itemstr);
		assertFalse(map.isSatellite());
	}
}
