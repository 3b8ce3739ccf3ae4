/*
 * Stand-in for Projection of the Google Maps add-on (com.google.android.maps): converts between
 * the view's pixels and GeoPoints.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection
{
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
