/*
 * Shows a fixed, justified HTML description of Lakeland on a screen with no title bar. On creation
 * it hides the title, inflates the about layout, appends the paragraphs to a StringBuilder field,
 * then passes the finished markup to the layout's WebView in a single loadData call. All text is
 * inline, so nothing is read from the network or from files.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class AboutActivity extends Activity {
	/**
	 * Collects the page markup; it is filled only in onCreate and read once, when the page is
	 * loaded.
	 */
	StringBuilder source = new StringBuilder ();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws, so this
		// order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		
		// Each paragraph opens with a justified p tag and closes after its last sentence;
		// sentences end with spaces so that consecutive appends do not run words together.
		source.append("<html><body><p align=\"justify\">Welcome to Lakeland!  ");
		source.append("Located in the middle of Central Florida, our sun-kissed climate and rolling landscapes provide the perfect backdrop for a great quality of life, and a variety of recreational activities that appeal to everyone!  ");
		source.append("In fact, our slogan \"Away from it all...Close to Everything\" epitomizes our central location making it the perfect place to vacation or live.  ");
		source.append("We have the charm and friendliness of yesterday with the amenities and technology of tomorrow.</p>");
		source.append("<p align=\"justify\">");
		source.append("Lakeland is minutes away from ALL of Florida's most popular tourist attractions such as Disney World, Sea World, and Universal Studios in Orlando, as well as Busch Gardens in Tampa.  ");
		source.append("It's just a short drive to Spaceport USA and the Kennedy Space Center, Florida's Gulf and Atlantic beaches and Tampa and Orlando International Airports.</p>");
		source.append("<p align=\"justify\">");
		source.append("Lakeland's sunny skies, year-round temperate climate, and the wide variety of lodging, entertainment, dining and shopping make it appealing to visitors and residents alike.  ");
		source.append("Enjoy championship golf courses, antique and specialty shopping, great museums, and the world's largest single site collection of Frank Lloyd Wright Architecture at Florida Southern College.   ");
		source.append("We are the Spring Training home of the Detroit Tigers, the home of the second largest aviation event in the United States, the Sun 'n Fun Fly-In, ");
		source.append("the Annual Orange Cup Regatta hydroplane races, the historic Polk Theatre, the Imperial Symphony Orchestra, and Mayfaire-by-the-Lake Annual Art Festival -to name a few of our special features.</p>");
		source.append("<p align=\"justify\">");
		source.append("Lakeland offers an environment that celebrates nature.  It is a beautiful part of Florida marked by wide-open spaces and magnificent scenic beauty.   ");
		source.append("Lakeland is fortunate to have 13 fresh water lakes that enhance its charm.  ");
		source.append("Several are actual bird sanctuaries and we even have our own Swan Department -to care for more than 60 swans that grace several of our lakes.  ");
		source.append("Many of these swans are direct descendents from a pair given to the city from the Queen of England in 1954.</p>");
		source.append("<p align=\"justify\">");
		source.append("Our City hosts and maintains over 60 beautiful parks including the Lake Mirror Promenade designed in the 1920's.  ");
		source.append("The promenade features magnificent columns with classical ornamentation and it is listed on the National Historic Registry.  ");
		source.append("Stroll through Hollis Garden, a formal European designed garden with more than 10,000 flowers and shrubs.  ");
		source.append("The Garden offers a quiet place to take in breathtaking views of Lake Mirror while exploring the beauty and splendor of the magnificent grounds.  ");
		source.append("Lakeland is home to a very popular Common Ground, one of Florida's first all inclusive playgrounds.  ");
		// The trailing br leaves a blank line under the last paragraph before the document closes.
		source.append("This park features interactive playground equipment made to be enjoyed by children of all abilities.</p><br/>");
		
		source.append("</body></html>");
		String mime = "text/html";
		String encoding = "utf-8";
		// This lookup works only after setContentView has inflated the about layout that holds
		// this view id.
		WebView webview = (WebView)findViewById(R.id.wvaboutll);
		// loadData treats the markup as data-URL content, so added text should avoid '#' and '%',
		// which that form can misread.
		webview.loadData(source.toString(), mime, encoding);
	}
}
