/*
 * Passes each WebView download request to the owner's bridge, sending only the URL and dropping
 * the other details.
 */
package com.solretix.android.offers.webView;

import android.webkit.DownloadListener;

class DownloadHandler implements DownloadListener {
	final OfferWebView owner;

	DownloadHandler(OfferWebView owner) {
		this.owner = owner;
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		owner.jsBridge.onDownloadStart(url);
	}
}
