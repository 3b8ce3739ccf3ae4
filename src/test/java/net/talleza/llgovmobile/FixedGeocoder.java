/*
 * Robolectric shadow for Geocoder. It reports the geocoder as present and hands every forward and
 * reverse lookup the static addresses list through the listener, so a test steers a lookup by
 * setting that list before it.
 */
package net.talleza.llgovmobile;

import android.location.Address;
import android.location.Geocoder;
import android.location.Geocoder.GeocodeListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the device's geocoder: every Geocoder the app makes answers with the same addresses. */
@Implements(Geocoder.class)
public class FixedGeocoder
{
	/**
	 * Shared by every instance and every test, and not reset here, so a test sets it before each
	 * lookup it depends on.
	 */
	static List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent()
	{
		return true;
	}

	@Implementation
	protected void getFromLocation(double latitude, double longitude, int maxResults, GeocodeListener listener)
	{
		// The listener is called at once, and maxResults is ignored, so the caller gets the whole
		// list.
		listener.onGeocode(addresses);
	}

	@Implementation
	protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude, GeocodeListener listener)
	{
		listener.onGeocode(addresses);
	}
}
