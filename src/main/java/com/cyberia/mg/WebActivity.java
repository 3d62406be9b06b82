package com.cyberia.mg;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a title ("title") and a web page ("url"). With "url_history_stack" false, back closes the
 * screen instead of going back in the page's history.
 */
public final class WebActivity extends Activity {

	private WebView webView;
	private boolean urlHistoryStack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
		urlHistoryStack = getIntent().getBooleanExtra("url_history_stack", true);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (urlHistoryStack && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
