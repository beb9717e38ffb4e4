/*
 * Links web view events to the owning dialog. A page start shows and animates the loading view,
 * and a finish stops and hides it, then updates the navigation buttons. Overridden URLs load in
 * the same web view, and a download starts an ApkDownloadTask named with the dialog offer's key
 * and app name.
 */
package com.solretix.android.offers;

import android.view.View;

import com.solretix.android.offers.webView.WebBridge;

class WebViewCallbackAdapter implements WebBridge {
	final OfferWebDialog owner;

	WebViewCallbackAdapter(OfferWebDialog owner) {
		this.owner = owner;
	}

	public void onPageStarted(String url) {
		owner.loadingView.setVisibility(View.VISIBLE);
		owner.loadingView.startAnimation(owner.loadingAnimation);
	}

	public void onPageFinished(boolean firstLoad, String url) {
		owner.loadingView.clearAnimation();
		owner.loadingView.setVisibility(View.GONE);
		owner.updateNavButtons();
	}

	public void onOverrideUrl(String url) {
		owner.webView.loadUrl(url);
	}

	public void onDownloadStart(String url) {
		new ApkDownloadTask(owner.context, owner.offer.getKey(), url, owner.offer.getAppName()).execute(url);
		// Sends the same message 5 that ViewClickForwarder sends on a click.
		owner.handler.sendEmptyMessage(5);
	}
}
