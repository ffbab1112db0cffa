/*
 * Opens one web page inside the app, taken from the intent that started it. In the tests the
 * sponsor screen's events button starts it.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows in a WebView the page named by the "url" extra.
 */
public class ShowWebActivity extends Activity {

	WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web);

		wv_web = (WebView) findViewById(R.id.wv_web);
		// Links open inside this WebView rather than in a browser.
		wv_web.setWebViewClient(new WebViewClient());
		// The intent must carry a "url" string extra. The client is set first so that pages
		// followed from this load stay in the view.
		wv_web.loadUrl(getIntent().getExtras().getString("url"));
	}
}
