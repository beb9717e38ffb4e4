/*
 * A WebChromeClient with default behaviour only, holding its web view.
 */
package com.solretix.android.offers.webView;

import android.webkit.WebChromeClient;

class ChromeClient extends WebChromeClient {
	final OfferWebView owner;

	ChromeClient(OfferWebView owner) {
		this.owner = owner;
	}
}
