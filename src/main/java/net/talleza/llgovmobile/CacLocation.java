/*
 * Serializable holder that pairs a GeoPoint with an Android Location through plain getters and
 * setters.
 */
package net.talleza.llgovmobile;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class CacLocation implements Serializable {

		private static final long serialVersionUID = 1L;
		private GeoPoint mGeoPoint;
		private Location mLocation;
		
		public GeoPoint getGeoPoint() { return mGeoPoint; }
		public Location getLocation() { return mLocation; }
		
		public void setGeoPoint(GeoPoint pGeoPt) { mGeoPoint = pGeoPt; }
		public void setLocation(Location pLoc) { mLocation = pLoc; }
		
	}
