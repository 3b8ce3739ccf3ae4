/*
 * Holds one post's user, text, image URL and creation date, and the four-argument constructor
 * derives LinkInTweet from the text. Link extraction is done locally from the constructor. A
 * second method sends text to a SOAP web service and returns the response's string form, or an
 * empty string on any failure.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Tweet {

	// ---------------------------------------------------------
	// Private & Constant Global Variables
	// ---------------------------------------------------------
	private final String NAMESPACE = "http://Cityweb/webapps/";
	private final String URL = "http://m.talleza.net/lgcalendarsrv.asmx";
	private final String SOAP_ACTION = "http://cityweb/webapps/GetHyperlinkFromText";
	private final String METHOD_NAME = "GetHyperlinkFromText";
    // ---------------------------------------------------------
    // Public Declarations
    // ---------------------------------------------------------
	public String TwitterUser;
	public String TweetText;
	public String CreatedDate;
	public String ImageUrl;
	public String LinkInTweet;

	// ---------------------------------------------------------
	// Object Methods
	// ---------------------------------------------------------
	public Tweet() {
	}

	/**
	 * Every argument is trimmed, so none may be null; the link is then taken from the trimmed
	 * text.
	 */
	public Tweet(String tweetUser, String tweetText, String imageUrl, String dateCreated) {

		TwitterUser = tweetUser.trim();
		TweetText = tweetText.trim();
		ImageUrl = imageUrl.trim();
		CreatedDate = dateCreated.trim();

		// grab hyperlink from tweet text if it exists
		setHyperlink();

	}

	private void setHyperlink() {

		if (TweetText != null)
			LinkInTweet = hyperlinkFromText(TweetText);

	}

	private String hyperlinkFromText(String pText) {
		int index = 0;
		String result = "";

		index = pText.indexOf("http://");
		
		if (index > -1) {
			String temp = pText.substring(index);
			int indexSp = temp.indexOf(" ");

			if (indexSp > -1) {
				result = temp.substring(0, indexSp);
			} else {
				result = temp;
			}
			
			int indexLast = result.length() - 1; 
			char dot = '.';
			
			// drop a trailing period
			if(result.endsWith(Character.toString(dot))) {
				result = result.substring(0, indexLast);
			}
		}
		return result;

	}
	

	// Asks the web service for the hyperlink in the text
	private String hyperlinkFromTextbyWS(String pText) {

		String result = "";
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("pText", pText);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Sets ksoap2 to serialize the request in the style .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(URL);

		try {

			se.call(SOAP_ACTION, envelope);

			// A failed call or cast is caught below, leaving the result as "".
			SoapObject response = (SoapObject) envelope.bodyIn;

			Log.i("Calling Link 2 Lakeland web service", response.toString());
			
			result = response.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
