package com.tv.indian.drama.live.serial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "URL" extra, or, where linkKey is set, the link saved under that key.
 */
public class WatchDrama extends Activity {

	WebView web;
	/** The preference key of the saved link to show instead of the "URL" extra. */
	String linkKey;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		setContentView(web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("URL");
		if (linkKey != null)
			url = getSharedPreferences(MainActivity.PREF_NAME, MainActivity.PRIVATE_MODE).getString(linkKey, null);
		if (url != null)
			web.loadUrl(url);
	}
}
