/*
 * Passes page start, page finish and link navigation from the WebView on to the owner's bridge.
 */
package com.solretix.android.offers.webView;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	final OfferWebView owner;

	WebPageClient(OfferWebView webView) {
		super();
		owner = webView;
	}

	public void onPageStarted(WebView view, String url, Bitmap bitmap) {
		super.onPageStarted(view, url, bitmap);
		owner.jsBridge.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		System.out.println("onfinshed url: " + url);
		// The bridge is told whether this is the first page to finish. The flag then stays false
		// for the rest of the view's life.
		owner.jsBridge.onPageFinished(owner.active, url);
		if (owner.active)
			owner.active = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		owner.jsBridge.onOverrideUrl(url);
		// Returning true stops the WebView from loading the link itself; the bridge decides what
		// happens next.
		return true;
	}
}
