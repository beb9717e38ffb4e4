/*
 * WebView for offer pages that routes page, navigation and download events to a WebBridge through
 * its own client objects, and exposes that bridge to page scripts. The active flag starts true and
 * is cleared by the page client after the first page finishes loading.
 */
package com.solretix.android.offers.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class OfferWebView extends WebView {
	boolean active = true;
	WebBridge jsBridge;
	/**
	 * These clients are built during field initialization and only read jsBridge when events fire,
	 * which happens after the constructor has assigned it.
	 */
	private WebChromeClient chromeClient = new ChromeClient(this);
	private WebViewClient viewClient = new WebPageClient(this);
	private DownloadListener downloadListener = new DownloadHandler(this);
	
	//把webbridge传进去并初始化OfferWebView
	public OfferWebView(Context context, WebBridge webBridge) {
		super(context);
		jsBridge = webBridge;
		init();
	}
	
	private void init(){
		configureSettings();
        enablePlatformNotifications();
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setWebChromeClient(chromeClient);
		setWebViewClient(viewClient);
		setDownloadListener(downloadListener);	
		// The bridge is exposed to scripts under the name winadsdk only on API 17 and later; older
		// versions get no script interface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(jsBridge, "winadsdk");
	}
	//设定浏览器的设置项目
	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		WebSettings settings = getSettings();
		// Cached content is used whenever present, even if stale, before the network is tried.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(false);
		settings.setSupportZoom(true);
		settings.setLightTouchEnabled(true);
		settings.setSavePassword(true);
	}
}
