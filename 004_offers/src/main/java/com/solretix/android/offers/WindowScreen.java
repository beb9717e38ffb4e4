/*
 * Shows a full-screen ad in a dialog that holds a web view, and reacts to messages the ad page
 * sends through a JavaScript bridge. initWindowScreen stores the context, builds a fresh instance
 * with its dialog-wrapped web view, then starts an ad request. onResponseFinished either requests
 * again (up to three times on a filter code) or marks the ad ready and tells the listener. UI work
 * is posted as numbered messages to a handler bound to the instance. Much state is static, so the
 * latest initWindowScreen call decides which view, dialog and context are used.
 */
package com.solretix.android.offers;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.solretix.android.common.ReportAction;
import com.solretix.android.common.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * <dl>
 * <dt>WindowScreen.java</dt>
 * <dd>Description: 暂停广告提供插屏广告</dd>
 * </dl>
 */
public class WindowScreen implements JsCameCall, AdResponseListener, AdEventListener, AdWebCallback
{
	static final String baseUrl = Config.SERVER_URL;
	private final String adRequestPath = "adreq/a/r/swh5big.action";
	private final String bigScreenPath = "swadrs/big.html?pkey=";
	static AdWebView webView;
	static AdDialog bigDialog = null;
	private RelativeLayout outerLayout = null;
	private RelativeLayout webContainer = null;
	private ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(
			-1, -1);
	/**
	 * Both counters are reset to zero by requestBigScreen before each request.
	 */
	static int loadAttempts;
	static int loadStatus;
	AdInfo currentAd;
	static Dialog dialog;
	static AdBigScreenListener adListener;
	Handler handler = new MessageHandler(this);
	static WindowScreen instance;
	String responseUrl;
	String pendingPackage;
	/**
	 * Maps a downloaded package key to its AdInfo so activateAd can report the activation later;
	 * activateAd removes the entry.
	 */
	static HashMap pendingAds = new HashMap();
	static Context appContext;
	/**
	 * Set true only when a response carries a non-empty URL; cleared at the start of each request.
	 */
	static boolean bigScreenReady = false;
	/**
	 * Set when the page sends "loadfinish"; cleared at the start of each request.
	 */
	static boolean pageLoaded = false;

	String responseCode;

	/**
	 * Counts consecutive "filterPn" re-requests; capped at three and reset by initWindowScreen and
	 * by any response with a non-empty URL.
	 */
	static int filterRetries = 0;

	/**
	 * 使用JS的jsInterface接口回调，
	 * 
	 * @param params
	 *            包括：type--> download,closedItem,showids,getpn,showBigScreen,loadfinish
	 *            data json字符串
	 */
	@JavascriptInterface
	public void callBack(String params) {
		// type picks the branch below; data carries the ad JSON for downloads or the show ids for
		// show reports.
		String type = JsParamParser.getValue(params, "type");
		String data = JsParamParser.getValue(params, "data");

		// 下载广告
		if (type.equals("download")) {

			currentAd = JsParamParser.parseAdInfo(data, appContext);

			// report the click
			if (!"2".equals(currentAd.getClickType())) {
				AdReporter.report(WindowScreen.appContext, data,
						ReportAction.CLICK.getValue(), currentAd, handler,
						"bigScreen", null);
			}

			// Action type 8 tries to launch the app if it is already installed, and downloads it
			// only when no launch intent exists or the launch throws.
			if (currentAd.getActionType() == 8) {
				// 是启动释放广告, 是否有安装应用
				boolean adSuccess = false;
				Intent intent = appContext.getPackageManager()
						.getLaunchIntentForPackage(currentAd.getPackageName());
				// 先尝试启动，如果启动失败则下载
				if (intent != null) {
					// launch package
					try {
						appContext.startActivity(intent);
						adSuccess = true;
						// report the activation
						if ("2".equals(currentAd.getClickType())) {
							AdReporter.report(WindowScreen.appContext,
									data, ReportAction.ACTIVATE.getValue(),
									currentAd, handler,
									"bigScreen", null);
						}
					} catch (Exception e) {
						adSuccess = false;
					}
				}
				// 不存在则下载安装包，并安装
				if (!adSuccess) {
					// A download already running for the same key is not restarted; message 10005
					// is posted instead.
					if (!AdDownloadTask.isDownloading(currentAd.getDownloadKey())) {
						AdDownloadTask downloadTask = new AdDownloadTask(
								appContext, currentAd);
						downloadTask.setListener(this);
						downloadTask.execute(currentAd.getDownloadUrl());
					} else {
						handler.sendEmptyMessage(10005);
					}
				}

			}
			else if (currentAd.getActionType() == 1) {
				// Action types 1 and 7 are passed to the handler; any other action type gets only
				// the click report.
				handler.sendEmptyMessage(10004);
			}
			else if (currentAd.getActionType() == 7) {
				handler.sendEmptyMessage(7);
			}

		} else if (type.equals("closedItem")) {// 关闭
			handler.sendEmptyMessage(10003);
		} else if (type.equals("showids")) {// 展现
			// A show report needs only the show ids, so a bare AdInfo is built with show type "3".
			AdInfo ad = new AdInfo();
			ad.setShowIds(data);
			ad.setShowType("3");

			AdReporter.report(WindowScreen.appContext, "",
					ReportAction.SHOW.getValue(), ad, handler,
					"bigScreen", null);

		}
		// 传包名
		else if (type.equals("getpn")) {
			handler.sendEmptyMessage(10008);
		} else if (type.equals("showBigScreen")) {
			handler.sendEmptyMessage(10000);
		} else if( type.equals("loadfinish")){
			// Only records that the page loaded; nothing is posted to the handler.
			pageLoaded = true;
		}

	}

	/**
	 * These bridge callbacks do nothing for this screen; getParm and getVersion return null.
	 */
	public String getParm(String params) {
		return null;
	}

	public void openUrl(String url) {
		
	}
	
	public void openFinish(boolean isInstall, String url) {
		
	}
	
	public void alert(String params) {
		
	}

	public void back() {
		
	}

	public void click(int params) {
		
		
	}

	public void download(String params) {
		
	}

	public void install() {
		
	}

	public void hiden() {
		
	}

	public void openPage(String params) {
		
	}

	public void close() {
		
	}

	public String getVersion() {
		return null;
	}

	/**
	 * Returns true only when a launch intent exists and startActivity does not throw.
	 */
	final boolean launchPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			// launch package
			try {
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	final void activateAd(Context context, String packageName) {
		// Reading and then removing means a second call for the same package finds no entry, and
		// HashMap.get gives null for that AdInfo.
		AdInfo ad = (AdInfo) pendingAds.get(packageName);
		pendingAds.remove(packageName);
		AdReporter.report(context, packageName, ReportAction.ACTIVATE.getValue(),
				ad, handler, "bigScreen", null);

	}

	final String getPublisherId() {
		return AppUtil.getPublisherId(appContext);
	}

	void showPage(String url) {
		try {
			if (StringUtil.isNotEmpty(url)) {

				// Encoding turns quotes into percent escapes, so the URL cannot end the
				// single-quoted string passed to bigshow; a null or empty URL does nothing.
				url = URLEncoder.encode(url, "UTF-8");

				webView.setVisibility(View.VISIBLE);
				webView.loadUrl("javascript:bigshow('" + url + "')");
				if (bigDialog != null && !bigDialog.isShowing()) {
					bigDialog.show();
				}
			}
		} catch (UnsupportedEncodingException e) {
			
		}
	}

	public static void initWindowScreen(Context context) {
		// With no network the listener gets "000000" and no view, dialog or request is created.
		filterRetries = 0;
		appContext = context;
		// 是否有网络
		if(AppUtil.isNetworkAvailable(context)){
			try{
				// Init failures are swallowed so the ad request still goes ahead.
				SdkInitializer.init(context);
			}
			catch(Exception e){
				
			}
			// Replaces any earlier instance, so showWindowScreen and later messages go to the new
			// handler.
			instance = null;
			instance = new WindowScreen();
			webView = instance.createScreenView();

			// 请求广告
			instance.requestBigScreen(context);
		}
		//没有网络
		else{
			if (adListener != null) {
				adListener.onFailedToReceiveAdBigScreen("000000");
			}
		}
	}

	public static void setAdBigScreenListener(AdBigScreenListener listener) {
		adListener = listener;
	}

	private void requestBigScreen(Context context) {
		bigScreenReady = false;
		pageLoaded = false;
		loadAttempts = 0;
		loadStatus = 0;
		// The result arrives in onResponseFinished, which this instance receives as the task's
		// listener.
		AdRequestTask requestTask = new AdRequestTask(context, null, baseUrl
				+ adRequestPath, 0, "", adListener);

		if (requestTask != null) {
			requestTask.setListener(this);
			requestTask.execute();
		}
	}

	/**
	 * Shows big screen ad.
	 */
	public static void showWindowScreen(Context context) {

		// Does nothing until a networked initWindowScreen has made an instance; posts the same
		// 10000 message as the page's "showBigScreen".
		if (instance != null)
			instance.handler.sendEmptyMessage(10000);
	}

	/**
	 * Returns view for big screen.
	 */
	private AdWebView createScreenView() {
		// The page URL is the server base plus big.html with this app's pkey appended.
		webView = new AdWebView(appContext, this, "bigScreen");
		webView.setBackgroundColor(Color.TRANSPARENT);
		// 广告url添加"pkey"的参数
		webView.loadUrl(baseUrl + bigScreenPath
				+ AppUtil.getPkey(appContext));
		webView.setLayoutParams(fullLayoutParams);
		// Creates inner layout that bounded to all parent.
		webContainer = new RelativeLayout(appContext);
		webContainer.setLayoutParams(fullLayoutParams);
		webContainer.addView(webView);
		webContainer.setBackgroundColor(Color.TRANSPARENT);

		// Dialog container. Dialog does not have its own outer container that
		// bounded to all parent.
		outerLayout = new RelativeLayout(appContext);
		outerLayout.addView(webContainer);

		// creates dialog and sets 'No Title' option
		bigDialog = new AdDialog(appContext, 16973830);
		bigDialog.setContainer(webContainer);
		bigDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bigDialog.setCanceledOnTouchOutside(false);
		bigDialog.setOnKeyListener(new AdKeyListener(this));
		// transparent window background
		bigDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// sets the dialog content
		bigDialog.setContentView(outerLayout);

		return webView;
	}

	@Override
	public void onResponseFinished(String url, String adCode) {
		responseCode = adCode;
		// 过滤
		if( "filterPn".equals(adCode) && filterRetries < 3){
			filterRetries++;
			requestBigScreen(appContext);
		}
		else{
			responseUrl = url;
			
			if (StringUtil.isNotEmpty(url)) {
				filterRetries = 0;
				bigScreenReady = true;
				
				// Success needs a non-empty URL, code "100000" and a listener, and then posts 2001
				// after one second; a non-empty URL with another code still sets bigScreenReady
				// but reports failure.
				if (adListener != null && "100000".equals(adCode)) {
					handler.sendEmptyMessageDelayed(2001, 1000);
				} else {
					
					if (adListener != null) {
						adListener.onFailedToReceiveAdBigScreen(adCode);
					}
				}
			}
			else{
				if (adListener != null) {
					adListener.onFailedToReceiveAdBigScreen(adCode);
				}
			}
		}
	}

	@Override
	public void downLoadFalse() {
		
	}

	@Override
	public void downLoadCompleted(String uri, AdInfo ad) {
		// The uri becomes the pendingAds key that activateAd later reads; message 10009 follows
		// two seconds after the download report.
		pendingPackage = uri;
		handler.sendEmptyMessage(10006);
		pendingAds.put(pendingPackage, ad);

		AdReporter.report(WindowScreen.appContext,
				pendingPackage, ReportAction.DOWNLOAD.getValue(), ad,
				handler, "bigScreen", null);

		// wait 2 sec
		handler.sendEmptyMessageDelayed(10009, 2000);
	}

	/**
	 * check for install state of an application
	 */
	protected static boolean isPackageInstalled(Context context,
			String packageName) {
		PackageInfo info = null;
		try {
			// NameNotFoundException is the package manager's answer for a package that is not
			// installed.
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			info = null;
		}
		if (info != null) {
			return true;
		}
		return false;
	}

	/**
	 * check for the active state of an application
	 */
	protected static boolean isProcessRunning(Context context,
			String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
		for (RunningAppProcessInfo rapi : infoList) {
			// Matches the process name exactly, so a process named with a suffix after the package
			// name does not count.
			if (rapi.processName.equals(packageName) == true) {
				return true;
			}
		}
		return false;
	}
}
