package net.talleza.llgovmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static helpers shared by the screens: connectivity, bitmap scaling, splitting the service's
 * comma-separated answers and checking that an address answers.
 */
public class Common
{
	/** Whether the device has a connected network. */
	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The bitmap scaled by factor in both directions. */
	public static Bitmap scaleBitmap(Bitmap bm, float factor)
	{
		int width = Math.max(1, Math.round(bm.getWidth() * factor));
		int height = Math.max(1, Math.round(bm.getHeight() * factor));
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * A bitmap larger than maxWidth x maxHeight scaled down to fit, proportions kept; a smaller one
	 * as it is.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int maxWidth, int maxHeight)
	{
		if (bm.getWidth() <= maxWidth && bm.getHeight() <= maxHeight)
			return bm;
		float factor = Math.min((float) maxWidth / bm.getWidth(), (float) maxHeight / bm.getHeight());
		return scaleBitmap(bm, factor);
	}

	/** Splits on commas without trimming, as PhoneCategories does. */
	public static ArrayList<String> commaDelimStringToList(String pString)
	{
		return new ArrayList<String>(Arrays.asList(pString.split(",")));
	}

	/**
	 * Whether the address answers with 200. A malformed address or one that can't be reached
	 * throws.
	 */
	public static boolean isUrlAvailable(String pUrl) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(pUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try
		{
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		finally
		{
			conn.disconnect();
		}
	}
}
