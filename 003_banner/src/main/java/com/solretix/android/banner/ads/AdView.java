/*
 * Banner ad view that reads its colors, refresh interval and flags from constructor arguments and
 * XML attributes, then keeps a banner container (bannerView) showing inside itself. A static Timer
 * shared by every AdView schedules RefreshTask, and requestFreshAd2 starts a RequestThread, with
 * the requesting flag blocking overlapping requests. The timer is stopped and restarted by
 * setRefreshInterval, setVisibility, window focus changes and attach/detach, and destroyBanner
 * removes and releases the current container on each hide or detach. Downloads go from
 * startDownloadIfAllowed to a DownloadTask that calls back onDownloadFinished, which records the
 * package in the static downloadingApps map that ReciveInstallPackage reads. The static
 * postToServer sends plain HTTP POSTs and updates the shared serverFlag from the reply.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.DownloadTask;
import com.solretix.android.adwall.util.OnDownLoadListener;
import com.solretix.android.adwall.util.RequestBuilder;
import com.solretix.android.ads.AdDialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * View that displays a banner advertisement.
 */
public class AdView extends RelativeLayout implements ADListener, OnDownLoadListener {

	/**
	 * Stored colors and alpha are copied onto bannerView by the setters whenever a banner exists,
	 * so they also apply to later containers that read them.
	 */
	private int textColor, backgroundColor, backgroundAlpha;
	private String keywords;
	/**
	 * Seconds between automatic refreshes; setRefreshInterval clamps it to 0 or 10..600.
	 */
	int refreshInterval = 10;
	/**
	 * Static, so the last constructed AdView sets the height that onMeasure forces for all
	 * instances.
	 */
	public static int adHeight = 0;
	private boolean enabled = true;
	Context context = null;
	String appName = "";
	String downloadUrl = "";
	String downloadExtra = "";
	boolean pendingRefresh;
	AdResponse currentAd;
	boolean requesting;
	private boolean attached; // 标记起相应的容器是否出现在视图上
	private boolean goneWithoutAd;
	private boolean hasWindowFocus = true;
	/**
	 * Set by onAttachedToWindow so the next focus change does not reschedule a timer that attach
	 * has just started.
	 */
	private boolean skipFocusChange = false;
	/**
	 * Static timer shared across instances: while it is non-null, scheduleRefreshTimer(true, ...)
	 * does nothing, so callers stop it first to change the interval or delay.
	 */
	private static HashMap adCache = new HashMap();
	private static Timer requestTimer;
	private static int socketTimeout = 10000; 
	protected static boolean initialized = false;
	protected static boolean configured = false;
	ADListener adListener;
	boolean ready = false;
	protected static boolean serverFlag = true;
	/**
	 * Package name to ad key for apps finished downloading through an ad; the install receiver
	 * looks packages up here.
	 */
	static ArrayList<String[]> pendingShowStats = new ArrayList<String[]>();
	AdContainer bannerView;
	AdContainer latestBanner;

	protected static HashMap<String, String> downloadingApps = new HashMap<String, String>();
	/**
	 * Static values are created once, on first construction, and reused by later views.
	 */
	static Handler mainHandler;
	static ReciveInstallPackage installReceiver;
	static Context appContext;
	
	Handler uiHandler = new ControlHandler(this);
	Handler clickHandler = new ClickHandler(this);
	Thread keepFirstThread = new UploadInfoThread(this);

	
	/**
	 * Checks run in order: network first, then mounted external storage, then a current ad, then
	 * whether a DownloadTask with the same ad key is already running, so a second tap only shows a
	 * toast.
	 */
	final void startDownloadIfAllowed() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		boolean networkAvaiable = AppPrefs.isNetworkAvailable(context);
		if(!networkAvaiable) {
			Toast.makeText(context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();
			return ;
		}
		if (sdCardExist) {
			if (currentAd == null || "null".equals(currentAd)) {// 如果请求返回是无广告，终止下载任务
				return;
			}
			String title = currentAd.getTitle();
			if (DownloadTask.isRunning(currentAd.getAdKey())) {
				Toast.makeText(appContext,title + "正在下载中", Toast.LENGTH_LONG).show();
			} else {
				startDownload(title);
			}

		} else {
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * This view is the download listener, so a finished download reaches onDownloadFinished with
	 * the ad key passed here.
	 */
	private void startDownload(String appName) {
		DownloadTask dt = new DownloadTask(context, downloadUrl, appName, this.currentAd.adKey);
		dt.setDownloadListener(this);
		dt.execute(downloadUrl);
		Toast.makeText(appContext,"开始下载应用：" + appName, Toast.LENGTH_LONG).show();
	}

	protected void showAd() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Stopping the shared timer before hiding keeps refreshes from firing on a gone view.
	 */
	protected void hideAd() {
		this.scheduleRefreshTimer(false, 0, 0);
		this.setVisibility(View.GONE);
		destroyBanner();

	}

	/**
	 * Configures the AdView based on the AttributeSet provided.
	 */
	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0, 0, 0);
		AdLog.info("solreTix", "AdView( Context context , AttributeSet attrs)");
	}

	/**
	 * Creates the AdView with the given colors and refresh interval; values set in the AttributeSet take precedence.
	 */
	public AdView(final Context context, final AttributeSet attrs, int defStyle, int backgroundColor, final int textColor, int refreshInterval) {
		// Argument colors apply only when non-zero; otherwise text defaults to white and
		// background to 0, with alpha 200.
		super(context, attrs, 0);
		AdView.appContext = context;
		AppPrefs.save(context,"location","locationdata", "");
		initialized = true;
		configured = true;
		this.backgroundColor = 0;
		this.textColor = Color.WHITE;
		backgroundAlpha = 200;
		attached = true;
		if (backgroundColor != 0) {
			this.backgroundColor = backgroundColor;
		}
		if (textColor != 0) {
			this.textColor = textColor;
		}
		this.refreshInterval = refreshInterval;

		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setClickable(true);
		// When attrs is present, every attribute read replaces the argument value, falling back to
		// the attribute defaults (text -1, background 0, refresh 10, alpha 0xC8 = 200), so XML
		// wins over the constructor.
		if (attrs != null) {
			String localNamespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
			this.textColor = attrs.getAttributeUnsignedIntValue(localNamespace, "solreTixTextColor", -1);
			this.backgroundColor = attrs.getAttributeUnsignedIntValue(localNamespace, "solreTixBackgroundColor", 0);
			this.keywords = attrs.getAttributeValue(localNamespace, "winAdkeywords");
			this.refreshInterval = attrs.getAttributeIntValue(localNamespace, "solreTixRefreshInterval", 10);
			backgroundAlpha = attrs.getAttributeUnsignedIntValue(localNamespace, "solreTixBackgroundAlpha", 0xC8);
			AdLog.info("solreTix", "you  set freshAdsEverytime is  "+ this.refreshInterval);
			setGoneWithoutAd(attrs.getAttributeBooleanValue(localNamespace,"isGoneWithoutAd", this.isGoneWithoutAd()));
		}
		RequestBuilder.init(context);
		setTextColor(this.textColor);
		setBackgroundColor(this.backgroundColor);
		AdLog.info("solreTix", "backgroundAlpha adView== " + attrs + backgroundAlpha);
		setBackgroundAlpha(backgroundAlpha);

		if (mainHandler == null) {
			mainHandler = new Handler();
		}
		// Banner height is 50 density-independent pixels; on a screen with density 2.0 that is 100
		// px.
		adHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		Date date = new Date();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDateStr = timeFormat.format(date);
		String key = AppPrefs.getDeviceId(appContext);
		String content = key + "#" + nowDateStr;
		// The device id serves both as the text's prefix and as the encryption key; the result is
		// written with device and client info to system.txt, overwriting it.
		String code = DesUtil.encrypt(content, key);
		String systemInfo = RequestBuilder.getDeviceInfo(appContext) + "\n" + RequestBuilder.clientInfo + "\n" + AdFetcher.sdkVersion + "\n" + code;
		writeToSdCard("system.txt", systemInfo, false);
		// 启动了自动刷新循环
		if (super.getVisibility() == View.VISIBLE) {
			AdPreloader.preload(context);
			setRefreshInterval(this.refreshInterval);
		}
		if (AppPrefs.isNetworkAvailable(appContext)) {
			String lastDate = AppPrefs.load(appContext, "keepFirst", "firstDate");
			// The first-install report thread runs only while no firstDate is saved; postToServer
			// saves one once the server answers with the expected code.
			if ("".equals(lastDate)) { // 尚未保存首次提交结果
				keepFirstThread.start();
			}
		}
		new ServiceStarterThread(this).start();
		// The receiver is static and registered once on the application context, so it outlives
		// individual AdViews.
		if (installReceiver == null) { // 安装广告下载的应用时上报
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			installReceiver = new ReciveInstallPackage();
			appContext.getApplicationContext().registerReceiver(installReceiver, filter);
		}
		AdLog.info("solreTix", "height== " + adHeight);
	}

	public void requestFreshAd2() {
		AdLog.info("solreTix", "start requestFreshAd......"
						+ super.getVisibility());
		// Not being visible blocks a request unless the current ad carries code "200008".
		if (super.getVisibility() != VISIBLE
				&& (this.currentAd == null || !"200008".equals(this.currentAd.code))) {
			Log.w("solreTix",
					"Cannot requestFreshAd() when the AdView is not visible.  Call AdView.setVisibility(View.VISIBLE) first.");
			return;
		}
		// Prevents a second RequestThread from starting while one is already fetching.
		if (requesting == true) {
			if (Log.isLoggable("solreTix", Log.DEBUG)) {
				AdLog.info("solreTix", "Ignoring requestFreshAd() because we are already getting a fresh ad.");
			}
			return;
		}
		requesting = true;
		new RequestThread(this).start();
	}



	/**
	 * Sets the frequency with which AdView will automatically refresh ads.  Set to 0 to disable automatic refresh.
	 * @param intervalSeconds	Refresh interval, in seconds.
	 */
	public void setRefreshInterval(int intervalSeconds) {

		// Clamping examples: -3 becomes 0 (refresh off), 5 becomes 10, 900 becomes 600, 45 stays
		// 45.
		if (intervalSeconds <= 0) {
			intervalSeconds = 0;
		} else if (intervalSeconds < 10) {
			intervalSeconds = 10;
		} else if (intervalSeconds > 600) {
			intervalSeconds = 600;
		}
		
		if (intervalSeconds == 0) {
			scheduleRefreshTimer(false, 0, 0);
		} else {
			AdLog.debug("solreTix","Requesting fresh ads every " + intervalSeconds + " seconds.");
			// The timer is stopped first because scheduleRefreshTimer will not replace an existing
			// static timer.
			scheduleRefreshTimer(false, 0, 0);
			scheduleRefreshTimer(true, intervalSeconds, 0);
		}
		this.refreshInterval = intervalSeconds;
	}

	private void scheduleRefreshTimer(boolean start, int intervalSeconds,
			int delaySeconds) {

		// Locks this instance only; the static requestTimer is shared by all AdViews.
		synchronized (this) {
			AdLog
					.info("solreTix", "start == " + start
							+ " requestIntervalTimer== " + requestTimer);
			if (start == true && intervalSeconds > 0) {
				if (requestTimer == null) {
					requestTimer = new Timer();
					AdLog.info("Timer", "requestIntervalTimer== "
							+ requestTimer);
					// Delay and period are given in seconds and converted to milliseconds; with
					// delay 3 and interval 30 the first run comes after 3000 ms and then every
					// 30000 ms.
					requestTimer.schedule(new RefreshTask(this), delaySeconds
							* 1000, intervalSeconds * 1000);
				}

			} else if ((start == false || intervalSeconds == 0)
					&& requestTimer != null) {

				requestTimer.cancel();
				requestTimer = null;

			}
		}
	}

	/**
	 * Gets the backgroundAlpha that displays behind the ad.
	 */
	public int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	/**
	 * Sets the backgroundAlpha that displays behind the ad.
	 */
	public void setBackgroundAlpha(int backgroundAlpha) {
		this.backgroundAlpha = backgroundAlpha;
		if (bannerView != null) {
			bannerView.setBackgroundAlpha(backgroundAlpha);
		}
		invalidate();
	}

	/**
	 * Sets the primary text color to display on the AdView.
	 */
	public void setTextColor(int textColor) {
		// The stored color is forced fully opaque, e.g. 0x00FF0000 becomes 0xFFFF0000.
		this.textColor = textColor | 0xFF000000; // set the alpha component of the ARGB to be 255
		if (bannerView != null) {
			bannerView.setTextColor(textColor);
		}
		invalidate();
	}

	/**
	 * Returns the primary text color that displays on the AdView.
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Sets the background color of the ad.
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		if (bannerView != null) {
			bannerView.setBackgroundColor(backgroundColor);
		}
		invalidate();
	}

	/**
	 * Returns the background color of the ad.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Configures whether the ad should be set to gone when no ad is showing. The default value is false.
	 */
	public void setGoneWithoutAd(boolean goneWithoutAd) {
		this.goneWithoutAd = goneWithoutAd;
	}

	/**
	 * Returns whether the ad is set to gone when no ad is showing.
	 */
	public boolean isGoneWithoutAd() {
		return goneWithoutAd;
	}

	/**
	 * Shows or hides the AdView. When made visible, a fresh ad is requested; otherwise the current banner is destroyed.
	 */
	@Override
	public void setVisibility(int visibility) {
		// Acts only on an actual change, so setting the same visibility twice does not request a
		// second ad.
		if (super.getVisibility() != visibility) {
			synchronized (this) {
				int count = this.getChildCount();
				for (int i = 0; i < count; i++) {
					this.getChildAt(i).setVisibility(visibility);
				}
				super.setVisibility(visibility);
				if (visibility == VISIBLE) {
					requestFreshAd2();
				} else {
					destroyBanner();
					invalidate();
				}
			}
		}
	}

	/**
	 * Returns the visibility of the AdView. Returns View.GONE when set to be gone without an ad and no banner is showing.
	 */
	@Override
	public int getVisibility() {
		// With goneWithoutAd set, callers see GONE whenever no banner is attached, even though the
		// underlying view stays visible.
		if (goneWithoutAd && !(hasBanner())) {
			return GONE;
		}
		return super.getVisibility();
	}

	/**
	 * Registers the ADListener which will be used to notify the application of ad events.  See ADListener for more information.
	 */
	public void setAdListener(ADListener adListener) {
		synchronized(this) {
			this.adListener = adListener;
		}
	}

	public boolean hasBanner() {
		return (bannerView != null);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the parent measurement, while height is always the fixed banner height.
		setMeasuredDimension(getMeasuredWidth(), adHeight);

	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdLog.info("hasWindowFous", "hasWindowFous is " + hasWindowFocus
				+ refreshInterval);
		this.hasWindowFocus = hasWindowFocus;
		// The focus event that follows an attach is skipped once, because onAttachedToWindow has
		// already started the timer.
		if (skipFocusChange == false) {
			if (hasWindowFocus){
				scheduleRefreshTimer(false, 0, 0);
				// Regaining focus restarts the timer with a 3 second delay before the first
				// refresh; losing focus stops it.
				scheduleRefreshTimer(hasWindowFocus, refreshInterval, 3); // 延迟3秒开始
			}else{
				scheduleRefreshTimer(hasWindowFocus, 0, 0);
			}
				
			// Dialogs shown while the user left the screen are closed once focus returns.
			if (hasWindowFocus && AdResponse.loadingDialog != null) { // 重新获得焦点时,取消显示加载窗
				AdResponse.loadingDialog.dismiss();
			}
			if (hasWindowFocus && AdDialogs.dialog != null) {
				AdDialogs.dialog.dismiss();
			}
		}
		skipFocusChange = false;

	}

	@Override
	protected void onAttachedToWindow() {
		AdLog.info("hasWindowFous", "onAttachedToWindow" + refreshInterval);
		// Any old banner is dropped before the refresh timer is started for the newly attached
		// view.
		destroyBanner();
		hasWindowFocus = true;
		skipFocusChange = true;
		scheduleRefreshTimer(true, refreshInterval, 0);
		attached = true;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		// Detaching stops the timer, closes any loading or ad dialog still showing and destroys
		// the banner.
		attached = false;
		hasWindowFocus = false;
		scheduleRefreshTimer(false, 0, 0);
		AdLog.info("hasWindowFous", "onDetechedFromWindow   ");
		if (AdResponse.loadingDialog != null) { // 如果跳转，取消加载窗。
			AdResponse.loadingDialog.dismiss();
		}
		if (AdDialogs.dialog != null) {
			AdDialogs.dialog.dismiss();
		}
		destroyBanner();
		super.onDetachedFromWindow();

	}



	/**
	 * 提交给服务器
	 */
	final void submitServerRequest(Context context, String url, String key, int requestType) {
		
		// The stat request is built for the banner ad type; any failure while building or posting
		// is discarded silently.
		try {

			String postString = RequestBuilder.buildStatRequest(context, url, key, requestType, AdType.BANNER.getValue());
			String serverPath = "http://adserver.example/adreq/up.action";
			postToServer(context,serverPath, postString);
			AdLog.info("solreTix", "submit server type is" + requestType+ "you will submit message is " + postString);
		} catch (Exception e) {
		}
	}

	protected static void postToServer(Context context, String serverPath, String postString) throws IOException {
		
		HttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter("http.socket.timeout", socketTimeout);

		// When a proxy applies, the request goes to wapUrl[0] and the real host travels in the
		// X-Online-Host header given by wapUrl[1].
		String[] wapUrl = ProxyHelper.getProxyForNetwork(context, serverPath);
		AdLog.info("solreTix", "wapUrl is " + wapUrl);
		HttpPost request = null;
		if (wapUrl != null) {
			request = new HttpPost(wapUrl[0]);
		} else {
			request = new HttpPost(serverPath);
		}
		StringEntity entity = new StringEntity(postString);
		if (wapUrl != null) {
			request.addHeader("X-Online-Host", wapUrl[1]);
		}
		request.addHeader("Content-Type", "text/html");
		request.setEntity(entity);
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			AdLog.info("solreTix", "you get server is sucess");
			String result = "";

			StringBuilder builder = new StringBuilder();
			InputStream inputStream = response.getEntity().getContent();
			InputStreamReader streamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			String strLine = null;
			// Lines are joined without separators, so a multi-line reply becomes one string.
			while ((strLine = bufferedReader.readLine()) != null) {
				builder.append(strLine);
			}
			bufferedReader.close();
			inputStream.close();
			String results = builder.toString();
			// When the reply has a comma after its first character, serverFlag becomes true only
			// if the second comma field is "1": "ok,1" sets true, "ok,0" sets false; a reply
			// without such a comma leaves the flag as it was.
			if (results.indexOf(",") > 0) {
				serverFlag = "1".equals(results.split(",")[1]);
			}
			result = builder.toString();
			AdLog.info("solreTix", "you submit get result status is " + result);
			// Only a whole reply of "330003" is saved as firstDate, which stops later views from
			// starting the first-install report again.
			if ("330003".equals(result)) {
				AppPrefs.save(appContext, "keepFirst", "firstDate",result);
			}
		} else {
			AdLog.info("solreTix", "you get server is fail");
		}
		// 关闭连接
		client.getConnectionManager().shutdown();
	}

	/**
	 * Writes only when external storage is mounted; append false overwrites the file, and any I/O
	 * error is ignored.
	 */
	private static void writeToSdCard(String fileName, String message,
			Boolean append) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			try {
				File sdCardDir = Environment.getExternalStorageDirectory();

				File saveFile = new File(sdCardDir.getAbsolutePath()
						+ File.separator + fileName);

				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				FileWriter fw = new FileWriter(saveFile, append);

				fw.write(message);
				fw.flush();
				fw.close();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Transition 0 slides right, 1 slides up, 2 fades out, and 3 flips the whole AdView; for 0..2
	 * the same animation is started on each non-null child of the current bannerView. The incoming
	 * container is hidden first, and BannerAnimationListener receives it with the transition when
	 * the animation ends.
	 */
	void animateBanner(final AdContainer ad, final int transition) {
		Context context = getContext();
		ad.setVisibility(View.GONE);
		Animation transAnim = null;
		switch (transition) {

		case 0:
			// 向右移出
			transAnim = new TranslateAnimation(0, getWidth(), 0, 0);
			transAnim.setDuration(500);
			break;
		case 1:
			// 向上移出
			transAnim = new TranslateAnimation(0, 0, 0, -getHeight());
			transAnim.setDuration(500);
			break;
		case 2:
			// 渐隐
			transAnim = new AlphaAnimation(1.0f, 0.0f);
			transAnim.setDuration(500);
			transAnim.startNow();
			break;
		case 3:
			// 三维翻转，整个视图一起动画
			float centerX = 0.0f * getWidth();
			FlipAnimation flipAn = new FlipAnimation(180.0f, 0.0f,
					getWidth() / 2.0f, (getHeight()) / 2.0f, centerX, context,
					false);
			flipAn.setDuration(500);
			transAnim = flipAn;
			break;
		}

		// Fill-after keeps the views at the end state until the listener swaps in the new
		// container.
		transAnim.setFillAfter(true);
		transAnim.setInterpolator(new AccelerateInterpolator());
		transAnim.setAnimationListener(new BannerAnimationListener(this, ad, transition));
		// Without a current banner no animation is started, so the listener never runs.
		if (bannerView != null) {
			if (transition == 3) {
				startAnimation(transAnim);

			} else {
				if (bannerView.imageView != null) {
					bannerView.imageView.startAnimation(transAnim);
				}
				if (bannerView.gifView != null) {
					bannerView.gifView.startAnimation(transAnim);
				}
				if (bannerView.titleView != null) {
					bannerView.titleView.startAnimation(transAnim);
				}
				if (bannerView.descriptionView != null) {
					bannerView.descriptionView.startAnimation(transAnim);
				}
				if (bannerView.sideImage != null) {
					bannerView.sideImage.startAnimation(transAnim);
				}

			}
		}

	}

	/**
	 * The view is removed before its resources are released, and the field is cleared so hasBanner
	 * and getVisibility see no banner.
	 */
	public void destroyBanner() {

		try {

			AdLog.info("solreTix", "onDestroy is  ad == " + bannerView);

			if (bannerView != null) {
				removeView(bannerView);
				bannerView.releaseResources();
				bannerView = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onAdClosed(AdView adView) {
	}

	public void onAdRequestFailed() {
		

	}

	public void onReceiveAd(AdView adView) {
		AdLog.info("solreTix", "onReceiveAd");

	}

	protected static void submitInBackground(final Context context, final String r, final String keepNum) {
		new SubmitThread(context, r, keepNum).start();
	}


	/**
	 * Reports a finished download, then maps the package to its ad key so the install receiver can
	 * match the later install broadcast.
	 */
	public void onDownloadFinished(String key, String packageName) {

		String postString = RequestBuilder.buildEventRequest(appContext, key, "d", packageName, "1");
		new DownloadRegisterThread(this, postString).start();
		downloadingApps.put(packageName, key);
	}

	public void onDownloadFailed() {
		
	}

	

}
