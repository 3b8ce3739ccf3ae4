/*
 * Shows a fixed help page. onCreate builds an HTML string with justified paragraphs and a red bold
 * emergency line, then loads it into the layout's WebView as UTF-8 text/html.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class CacHelpActivity extends Activity {

		/**
		 * An instance field, so each activity instance builds its page once, in its own onCreate.
		 */
		StringBuilder sbHelpText = new StringBuilder();
	
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.cachelp);

			sbHelpText.append("<html><body><p align=\"justify\">");
			sbHelpText.append("The City of Fairhaven Citizens Action Center ");
			sbHelpText.append("serves as a central communications point for citizens to report a concern, ");
			sbHelpText.append("make an inquiry or ask questions.");
			sbHelpText.append("You may provide a photo, a location, and general comments/questions.</p>");
			sbHelpText.append("<p align=\"justify\"> After your submission, you will be emailed an inquiry number. ");
			sbHelpText.append("Use the inquiry number to check its status at any time with your emailed link.</p>");
			sbHelpText.append("<p align=\"justify\"><font color=\"red\"><b>");
			sbHelpText.append("FOR POLICE, FIRE AND MEDICAL EMERGENCIES DIAL 911</b></font></p>");
			sbHelpText.append("</body></html>");
			
			String mime = "text/html";
			String encoding = "utf-8";
		
			WebView webview = (WebView)findViewById(R.id.wvCacHelp);
			// loadData renders the markup directly from the string with the given MIME type and
			// encoding, without loading anything over the network.
			webview.loadData(sbHelpText.toString(),mime,encoding);
		}
	}
