/*
 * Web view events passed to a host: page start and finish, URL overrides and download starts.
 */
package com.solretix.android.offers.webView;

public interface WebBridge {
	void onPageStarted(String url);

	void onPageFinished(boolean firstLoad, String url);

	void onOverrideUrl(String url);

	void onDownloadStart(String url);
}
