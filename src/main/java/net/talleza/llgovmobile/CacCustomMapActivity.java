/*
 * Lets the user pick a point on a map and hands it back to the calling activity as a "latE6,lonE6"
 * string. The map starts at the point passed in the LATLON extra, or at a fixed default point. The
 * marker then moves on a long-press, on the last known fix when the current-location image is
 * tapped, and on each later fix from the location listener. Every move goes through updateMarker,
 * which records mCurrentGeoPt, reverse-geocodes it into the address text and replaces the single
 * marker. Pressing back stops location updates and returns mCurrentGeoPt as LAT_LON.
 */
package net.talleza.llgovmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CacCustomMapActivity extends MapActivity {

	/**
	 * Static, so it is shared by every instance of this activity. It lets the "Finding current
	 * location" toast show once until onPause or onBackPressed sets it back to zero.
	 */
	private static int buttonClickCount = 0;
	/**
	 * Assigned when updates are requested and set to null by stopLocationManager, so a non-null
	 * value means a request may still be active.
	 */
	private LocationManager locationManager = null;

	private MapController controller;
	private CacCustomMapView mapView;

	private List<Overlay> mapOverlays;
	private MyItemizedOverlay myItemizedOverlay;

	private GeoPoint mGeoPt;
	private TextView tvAddress;
	/**
	 * The point the user has chosen, read by updateAddressDisplay and onBackPressed. initMarker
	 * leaves it untouched, so if the user only sees the default point, back returns an empty
	 * string.
	 */
	private GeoPoint mCurrentGeoPt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.cacmapcustom);

		tvAddress = (TextView) this.findViewById(R.id.txtCacMapAddress);

		ImageView ivCurrentLoc = (ImageView) this
				.findViewById(R.id.imgCacCurrent);
		ivCurrentLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getBestProvider with enabledOnly true returns null when no enabled provider fits
				// these criteria, and that case falls through to the settings prompt below.
				Criteria fineCriteria = createFineCriteria();

				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				String providerName = locationManager.getBestProvider(
						fineCriteria, true);

				if (providerName != null
						&& locationManager.isProviderEnabled(providerName)) {

					// one popup at a time
					if (buttonClickCount < 1) {
						Toast.makeText(CacCustomMapActivity.this,
								"Finding current location...", Toast.LENGTH_LONG)
								.show();
						buttonClickCount++;
					}

					// We have a location source and it is enabled so initially
					// redraw using the lastKnown if it is available
					lastKnown = getLastKnownLocation();
					// Drawing the cached fix first moves the marker before the first update
					// arrives. getLastKnownLocation removes this listener's updates in its finally
					// block, so it must run before requestLocationUpdates, not after.
					if (lastKnown != null)
						updateMarker(locationToGeoPoint(lastKnown));

					// Request a location update using the best provider and
					// minimum time (20 seconds)
					// and minimum distance (100/m)
					locationManager.requestLocationUpdates(providerName, 20000,
							100, locationListener);

				} else {
					// prompt user to enable location services
					Toast.makeText(
							CacCustomMapActivity.this,
							"Please enable Wireless or GPS from "
									+ " My Location source in the system settings.",
							Toast.LENGTH_LONG).show();
					// Only opens the location source settings screen. After enabling a source the
					// user has to tap the image again to start tracking.
					Intent myIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
				}
			}
		});

		mapView = (CacCustomMapView) findViewById(R.id.colmap);
		mapView.setBuiltInZoomControls(true);
		// A long-press overrides tracking. Updates are stopped first so a later fix cannot move
		// the marker away from the pressed point, and the work is posted to the UI thread because
		// it changes views.
		mapView.setOnLongpressListener(new CacCustomMapView.OnLongpressListener() {

			@Override
			public void onLongpress(final MapView view,
					final GeoPoint longpressLocation) {

				CacCustomMapActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopLocationManager();
						updateMarker(longpressLocation);
					}
				});
			}
		});

		Drawable marker = getResources().getDrawable(
				android.R.drawable.star_big_on);
		int markerWidth = marker.getIntrinsicWidth();
		int markerHeight = marker.getIntrinsicHeight();
		marker.setBounds(0, markerHeight, markerWidth, 0);

		controller = mapView.getController();
		controller.setZoom(15);

		mapView.invalidate();
		mapOverlays = mapView.getOverlays();

		// One overlay instance is reused for every marker move and is cleared and refilled each
		// time.
		myItemizedOverlay = new MyItemizedOverlay(marker, this);

		// The expected format matches what onBackPressed returns, so a LAT_LON result can be
		// passed back in. For example "12500000,-3000000" gives a point at 12.5 and -3.0 degrees.
		// An empty string shows the default point instead.
		String latlonFromCac = this.getIntent().getStringExtra("LATLON");

		if (latlonFromCac.length() > 0) {
			String[] arr = latlonFromCac.split(",");
			int ilat = Integer.parseInt(arr[0]);
			int ilon = Integer.parseInt(arr[1]);
			GeoPoint gp = new GeoPoint(ilat, ilon);
			updateMarker(gp);
		} else {
			initMarker(getInitialGeoPt());
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Uses the same provider choice and the same 20 s / 100 m update request as the click handler,
	 * but shows its toast every time and skips the last-known-fix step.
	 */
	private void startLocationManager() {
		Criteria locationCritera = createFineCriteria();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String providerName = locationManager.getBestProvider(locationCritera,
				true);

		if (providerName != null
				&& locationManager.isProviderEnabled(providerName)) {
			Toast.makeText(getApplicationContext(),
					"Calculating current location...", Toast.LENGTH_SHORT)
					.show();
			locationManager.requestLocationUpdates(providerName, 20000, 100,
					locationListener);
		} else {
			Toast.makeText(
					this,
					"Please enable a My Location source from the system settings.",
					Toast.LENGTH_LONG).show();
			Intent myIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(myIntent);
		}
	}

	/**
	 * mCurrentGeoPt is set before updateAddressDisplay, which reads it. All overlays are then
	 * removed and only the item overlay is added back, so the map shows just one marker.
	 */
	private void updateMarker(GeoPoint pGP) {

		mCurrentGeoPt = pGP;

		toastLatLong(pGP);
		updateAddressDisplay();

		controller.animateTo(pGP);

		myItemizedOverlay.clear();
		mapView.getOverlays().clear();
		mapView.invalidate();

		OverlayItem position = new OverlayItem(pGP, "", "");

		myItemizedOverlay.addOverlay(position);
		mapOverlays.clear();
		mapOverlays.add(myItemizedOverlay);
	}

	/**
	 * Same marker drawing as updateMarker, but nothing is recorded or geocoded, so the starting
	 * point does not count as a chosen location.
	 */
	private void initMarker(GeoPoint pGP) {

		controller.animateTo(pGP);

		myItemizedOverlay.clear();
		mapView.getOverlays().clear();
		mapView.invalidate();

		OverlayItem position = new OverlayItem(pGP, "", "");

		myItemizedOverlay.addOverlay(position);
		mapOverlays.clear();
		mapOverlays.add(myItemizedOverlay);
	}

	/**
	 * geoPtToAddr returns an empty string when the geocoder finds no address or throws
	 * IOException, which selects the fallback text.
	 */
	private void updateAddressDisplay() {

		String address = geoPtToAddr(mCurrentGeoPt);
		if (address.length() > 0) {
			tvAddress.setText("Address set: " + address);
		} else {
			tvAddress.setText("Location has been recorded.");
		}
	}

	/**
	 * Because the field is nulled here, later calls do nothing until a new request assigns it
	 * again.
	 */
	private void stopLocationManager() {

		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
	}

	/**
	 * The same final instance is passed to every requestLocationUpdates and removeUpdates call,
	 * because removeUpdates cancels only the requests made with that listener.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			loadLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		private void loadLocation(Location location) {

			// Degrees become integer microdegrees by multiplying by 1e6 and truncating toward
			// zero. For example 12.3456789 becomes 12345678.9, then 12345678.
			double dlat = location.getLatitude() * 1e6;
			double dlon = location.getLongitude() * 1e6;
			int ilat = (int) dlat;
			int ilon = (int) dlon;

			GeoPoint geopt = new GeoPoint(ilat, ilon);

			updateMarker(geopt);
		}
	};

	/**
	 * Recenters the map and toasts the address without moving the marker or recording the point.
	 */
	private void setLocation(Location loc) {

		double lat = loc.getLatitude();
		double lng = loc.getLongitude();

		GeoPoint newPt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		String addr = geoPtToAddr(newPt);

		Toast.makeText(getApplicationContext(), "Address: " + addr, Toast.LENGTH_SHORT).show();

		controller.animateTo(newPt);
	}

	/**
	 * Shows a toast only when the point is null; a non-null point produces no visible output.
	 */
	private void toastLatLong(GeoPoint pGp) {

		if (pGp == null)
			Toast.makeText(getApplicationContext(), "GeoPoint is null", Toast.LENGTH_SHORT)
					.show();
		else {
			int iLat = pGp.getLatitudeE6();
			int iLon = pGp.getLongitudeE6();
		}
	}

	private GeoPoint locationToGeoPoint(Location l) {

		double lat = l.getLatitude();
		double lng = l.getLongitude();

		GeoPoint newPt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		return newPt;

	}

	private Location lastKnown;

	/**
	 * Checks every provider, enabled or not, from the end of the list backward and keeps the first
	 * cached fix it finds. The fix is returned only if it reports an accuracy under 100 m;
	 * otherwise the result is null.
	 */
	private Location getLastKnownLocation() {
		Location loc = null;
		LocationManager lm = null;

		try {
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Get all provider names
			List<String> providers = lm.getProviders(false);

			// Iterate over provider names, stopping at the first location we find
			for (int index = providers.size() - 1; index >= 0; index--) {

				loc = lm.getLastKnownLocation(providers.get(index));

				if (loc != null)
					break;
			}

			// only return the location if it is accurate enough
			if (loc != null && loc.hasAccuracy() && loc.getAccuracy() < 100)
				return loc;
			return null;

		} catch (Exception ex) {

		} finally {

			// Clean up, make sure we are not listening for update anymore
			if (lm != null)
				lm.removeUpdates(locationListener);
		}

		// Reached only when an exception was thrown. It returns whatever fix was found before the
		// exception, without the accuracy check.
		return loc;
	}

	/**
	 * A fixed fallback centre converted to microdegrees with the same truncating cast, for example
	 * 12.5 becomes 12500000.
	 */
	private GeoPoint getInitialGeoPt() {

		// default point to show when no location was passed in
		double lat = Double.parseDouble("28.029561");
		double lont = Double.parseDouble("-81.953888");

		GeoPoint point = new GeoPoint((int) (lat * 1000000),
				(int) (lont * 1000000));

		return point;
	}


	/**
	 * Converts microdegrees back to degrees and asks for at most one result, keeping its first
	 * address line. The result is also toasted, even when it is empty.
	 */
	private String geoPtToAddr(GeoPoint gpt) {

		String add = "";

		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					gpt.getLatitudeE6() / 1E6, gpt.getLongitudeE6() / 1E6, 1);

			if (addresses.size() > 0) {

				add = addresses.get(0).getAddressLine(0);
			}

			Toast.makeText(this, add, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return add;
	}

	/**
	 * Returns a Criteria for selecting a fine location service
	 */
	public static Criteria createFineCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		// High power is allowed, so power-hungry providers such as GPS can still satisfy the
		// criteria.
		c.setPowerRequirement(Criteria.POWER_HIGH);
		return c;
	}

	/**
	 * Returns a Criteria for selecting a coarse location service
	 */
	public static Criteria createCoarseCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_COARSE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_HIGH);
		return c;
	}

	/*
	 * Resets the counter so the popup alert shows again
	 */
	@Override
	protected void onPause() {
		super.onPause();
		buttonClickCount = 0; 
	}

	@Override
	public void onBackPressed() {

		// Reset here as well because finish follows, and it keeps the next map screen showing its
		// first toast.
		buttonClickCount = 0;
		
		// Updates are stopped before finishing so the listener does not keep receiving fixes after
		// this activity is gone.
		stopLocationManager();

		String latLon = "";

		// Gives an empty string when nothing was chosen. Otherwise, for example, 12.5 and -3.0
		// degrees produce "12500000,-3000000".
		if (mCurrentGeoPt == null)
			latLon = "";
		else {
			int iLat = mCurrentGeoPt.getLatitudeE6();
			int iLon = mCurrentGeoPt.getLongitudeE6();
			latLon = String.valueOf(iLat) + "," + String.valueOf(iLon);
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra("LAT_LON", latLon);
		// The result is always RESULT_OK, so the caller tells "no point chosen" apart only by the
		// empty LAT_LON string.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	// Menu Stuff
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.itemstr)
			mapView.setSatellite(false);

		if (item.getItemId() == R.id.itemsat)
			mapView.setSatellite(true);

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Release GPS listener when the application is exiting
		LocationManager man = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Because the shared listener instance is used, this cancels requests made by either the
		// click handler or startLocationManager.
		man.removeUpdates(locationListener);
	}

}
