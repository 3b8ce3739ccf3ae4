package net.talleza.llgovmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "WebAddress" extra; links open inside the same view.
 */
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		WebView viewer = (WebView) findViewById(R.id.viewer);
		viewer.setWebViewClient(new WebViewClient());
		viewer.loadUrl(getIntent().getStringExtra("WebAddress"));
	}
}
