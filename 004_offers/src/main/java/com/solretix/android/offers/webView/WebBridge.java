package com.solretix.android.offers.webView;

/**
 * 网页视图的回调接口（同时以 winadsdk 的名字交给网页）
 */
public interface WebBridge {

	void onDownloadStart(String url);

	void onPageStarted(String url);

	void onPageFinished(boolean firstLoad, String url);

	void onOverrideUrl(String url);
}
