/*
 * Ad panel view inflated from XML that finds its child views by resource name in the host package,
 * fetches ads on background threads and refreshes them with a Timer. The constructor stores shared
 * state in static fields (app context, main handler, receiver, startup thread, server status),
 * initializes RequestBuilder and MessageHub, and writes device and client info to external
 * storage. onFinishInflate binds the children and either starts a startup loader thread or
 * requests an ad at once and schedules periodic refresh; window focus and attach or detach then
 * start and stop the timer. Static helpers post statistics to the ad server synchronously or on a
 * thread and record a server-ready flag from the reply.
 */
package com.solretix.android.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.banner.ads.DesUtil;
import com.solretix.android.adwall.util.ImageLoader;
import com.solretix.android.adwall.util.ImageRequest;
import com.solretix.android.adwall.util.MessageHub;
import com.solretix.android.adwall.util.OnDownLoadListener;
import com.solretix.android.adwall.util.ProxyHelper;
import com.solretix.android.adwall.util.RequestBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The view's own ADListener methods are empty; a listener set through setAdListener is kept
 * separately in the listener field.
 */
public class Adview extends LinearLayout implements OnDownLoadListener,ADListener {
	private Timer refreshTimer; //定时刷新
	private int freshSeconds; //刷新时间间隔，单位:秒

	/**
	 * Overwritten in onFinishInflate from the layout visibility of gifView; while true, focus and
	 * attach skip the refresh timer and startupRunnable drives loading instead.
	 */
	boolean hasCachedAd = true;
	/**
	 * Set by requestFreshAd before the fetch thread starts; while it stays true every later
	 * request is ignored, so whatever clears it must run after each fetch.
	 */
	boolean fetchingAd; //正在获取闪屏
	boolean searching; //正在加载应用墙首页

	/**
	 * Updated by postToServer from the second comma-separated field of a reply; "1" means ready.
	 */
	protected static boolean serverReady = true; //服务器状态
	protected static boolean initialized = false; //是否已初始化
	/**
	 * These statics are shared by all instances: each new Adview replaces appContext, and
	 * detaching any instance unregisters the receiver and interrupts refreshThread.
	 */
	static Context appContext; //应用上下文
	static Handler mainHandler; //主handler
	static BroadcastReceiver receiver;
	static Thread refreshThread;

	String lastAdUrl;
	View bannerView; //闪屏主样式view
	/**
	 * Set only by setRefreshInterval; 0 means no timer is kept.
	 */
	int refreshIntervalMs; //闪屏刷新间隔，单位:毫秒
	AdRequest adRequest;

	static ArrayList pendingAds = new ArrayList();
	
	boolean attached;
	boolean windowActive = false;

	String lastDate = "";
	boolean enabled = true;
	static final String PANEL_TAG = "Panel";
	/**
	 * Applied as the socket timeout of every postToServer call.
	 */
	private static int requestTimeoutMs = 10000; //请求超时时间，单位:毫秒
	private String packageName;
	int loadingDrawableId;
	private Resources resources;
	private int loadingAnimId;
	private int exchangeIconId;
	private int exchangeIcon1Id;
	private int exchangeNameTxtId;
	private int exchangeNameId;
	private int shrinkTxtId;
	private int descId;
	private int gifViewId;
	ImageView gifView; //闪屏loading
	AnimationDrawable loadingAnim; //loading动画
	View exchangeNameLayout; //展示名称布局
	ImageView exchangeIcon; //图标
	TextView exchangeName; //名称
	TextView shrinkText;
	
	ImageView exchangeIcon1; //第二张图标
	TextView descText; //描述
	int bannerId;
	boolean visible = true;
	ADListener listener;
	ArrayList adList = new ArrayList();

	public Adview(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		// attributeset is dereferenced below, so this constructor needs the XML attributes and
		// cannot take null.
		initialized = true;
		
		// Clears the stored location value each time an Adview is created.
		AppPrefs.setValue(context,"location","locationdata","");
		appContext = context;
		resources = context.getResources(); //保存资源文件
		// Custom attributes are read from the per-package resource namespace; without
		// solretixFreashTime the interval defaults to 15 seconds.
		String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();
		freshSeconds=attributeset.getAttributeIntValue(ns, "solretixFreashTime", 15);//默认15秒
		packageName = context.getPackageName(); //获取包名
		AdLog.debug("wallLog", "namespaces" + packageName.toString());
		// 取得布局资源文件的id
		exchangeIconId = resources.getIdentifier("exchange_icon", "id",
				packageName);
		exchangeIcon1Id = resources.getIdentifier("exchange_icon1", "id",
				packageName);
		exchangeNameTxtId = resources.getIdentifier(
				"exchange_nametxt", "id", packageName);
		exchangeNameId = resources.getIdentifier("exchange_name", "id",
				packageName);
		shrinkTxtId = resources.getIdentifier("exchange_shrinkTxt",
				"id", packageName);
		descId = resources.getIdentifier("exchange_des", "id",
				packageName);
		gifViewId = resources.getIdentifier("gifView", "id",
				packageName);
		loadingAnimId = resources.getIdentifier("splash_loading",
				"anim", packageName);
		loadingDrawableId = resources.getIdentifier(
				"splash_loading0", "drawable", packageName);
		resources.getIdentifier("exchange_des0", "id", packageName);
		resources.getIdentifier("exchange_download", "id", packageName);
		resources.getIdentifier("exchange_more", "id", packageName);
		bannerId = resources
				.getIdentifier("banner", "id", packageName);

		IllegalArgumentException illegalargumentexception = null;	
		AdLog.debug("wallLog", "id_exchange_more== " + exchangeIconId);
		// A 0 id means the host package has no id named banner, and construction fails with the
		// XML position in the message.
		if (bannerId == 0) {
			illegalargumentexception = new IllegalArgumentException(
					attributeset.getPositionDescription()
							+ ": The handle attribute is required and must refer to a valid child.");
			if (illegalargumentexception != null) {
				throw illegalargumentexception;
			}
		}
		// 尚未记录首次运行时间时，提交首次运行记录
		if (AppPrefs.isNetworkAvailable(appContext)
				&& "".equals(AppPrefs.getValue(appContext, "keepFirst", "firstDate"))) {
			// firstRunThread is a field initializer, which runs before this constructor body, so
			// it is already set here.
			firstRunThread.start();
		}

		// Runs before RequestBuilder.getDeviceInfo and clientInfo are read below.
		RequestBuilder.init(context);
		// 启动handler
		MessageHub.init(context);
		// 软件统计
		Date date = new Date();
		String cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		String extraString = AppPrefs.getDeviceId(appContext);
		// The device id serves both as part of the text and as the key: the string "id#yyyy-MM-dd
		// HH:mm:ss" is encrypted with DesUtil under that id.
		extraString = DesUtil.encrypt((new StringBuilder()).append(extraString).append("#").append(cdate).toString(), extraString);
		String encrypString=RequestBuilder.getDeviceInfo(appContext)
				+ '\n' + RequestBuilder.clientInfo + '\n'
				+ AdRequester.sdkVersion + '\n';
		// Passing false overwrites system.txt at the storage root with three newline-ended info
		// lines followed by the encrypted string.
		writeFile("system.txt", encrypString+extraString,false);
	}

	/**
	 * Writes only when external storage is mounted; every exception is swallowed, so a failed
	 * write, or a null append flag failing to unbox inside the try, leaves no trace.
	 */
	protected static void writeFile(String filename, String encrypString,Boolean append) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File f = Environment.getExternalStorageDirectory();
				File file = new File((new StringBuilder())
						.append(f.getAbsolutePath()).append(File.separator)
						.append(filename).toString());
				if (!file.exists()) {
					file.createNewFile();
				}
				FileWriter fw = new FileWriter(file, append);
				try {
					fw.write(encrypString);
					fw.flush();
				} finally {
					fw.close();
				}
			} catch (Exception exception) {
			}
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		setFocusableInTouchMode(true);
		// The banner child is required; a layout without it fails with a message naming the id
		// entry.
		bannerView = findViewById(bannerId);
		if (bannerView == null) {
			String idName = getResources().getResourceEntryName(bannerId);
			throw new RuntimeException(
					"Your Panel must have a child View whose id attribute is 'R.id."
							+ idName + "'");
		}
		exchangeIcon = (ImageView) findViewById(exchangeIconId);
		exchangeIcon1= (ImageView) findViewById(exchangeIcon1Id);
		exchangeNameLayout = findViewById(exchangeNameTxtId);
		exchangeName = (TextView) findViewById(exchangeNameId);
		shrinkText = (TextView) findViewById(shrinkTxtId);
		descText = (TextView) findViewById(descId);
		gifView = (ImageView) findViewById(gifViewId);
		// gifView is dereferenced without a check, and loadingAnimId must name an
		// AnimationDrawable or the cast below throws ClassCastException.
		gifView.setBackgroundResource(loadingAnimId);
		loadingAnim = (AnimationDrawable) gifView.getBackground();

		gifView.setOnClickListener(clickListener);
		bannerView.setOnClickListener(clickListener);
		shrinkText.setText("查看");

		// Whether the layout shows gifView picks the startup mode; both views are hidden afterward
		// either way.
		hasCachedAd = gifView.getVisibility() == View.VISIBLE;
		gifView.setVisibility(View.GONE);
		bannerView.setVisibility(View.GONE);
		//gifView在布局中可见时先走启动线程，否则直接刷新
		if (hasCachedAd) {
			// Stored in the static field so onDetachedFromWindow of any instance can interrupt it.
			refreshThread = new Thread(startupRunnable);
			refreshThread.start();
			if (!AppPrefs.isNetworkAvailable(appContext)) {
				// With no network the loading view is shown while the startup thread runs.
				gifView.setVisibility(View.VISIBLE);
			}
		} else {
			AdLog.debug("updateLog", "onFinishInflate requestFreshAd");
			requestFreshAd();
			// freshSeconds is clamped in setRefreshInterval, so the default 15 gives a 15000 ms
			// timer.
			setRefreshInterval(freshSeconds);
		}
		new ServiceStartThread(this).start();
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// On focus the background is reset and the animation restarted, then stopAnimRunnable is
		// posted to end it after 6160 ms; losing focus stops it at once.
		if (hasWindowFocus) {
			gifView.setBackgroundResource(loadingAnimId);
			loadingAnim = (AnimationDrawable) gifView.getBackground();
			loadingAnim.start();
			postDelayed(stopAnimRunnable, 6160L);
		} else {
			if (loadingAnim.isRunning()) {
				loadingAnim.stop();
			}
		}
		if (!hasCachedAd) {
			// Only in timer mode does the refresh timer follow window focus.
			scheduleRefresh(hasWindowFocus);
		}
	}

	/**
	 * 请求新的闪屏
	 */
	final void requestFreshAd() {
		// Uses the view's own visibility; a hidden panel never fetches.
		if (super.getVisibility() != View.VISIBLE) {
			AdLog.warn(
					PANEL_TAG,
					"Cannot requestFreshAd() when the AdView is not visible.  Call AdView.setVisibility(View.VISIBLE) first.");
			return;
		}

		if (this.fetchingAd) { // 如果正在请求忽略
			if (AdLog
					.isLoggable(PANEL_TAG, Log.DEBUG)) {
				AdLog.debug(PANEL_TAG,
						"Ignoring requestFreshAd() because we are already getting a fresh ad.");
			}
			return;
		}

		fetchingAd = true;
		if (mainHandler == null) {
			// Created lazily; new Handler() binds to the calling thread's Looper, so the first
			// call decides which thread results are posted to.
			mainHandler = new Handler();
		}
		new AdFetchThread(this).start(); //启动下载线程

	}

	/**
	 * 设置刷新时间间隔，限制在15到600秒之间，小于等于0则停止刷新
	 */
	private void setRefreshInterval(int i) {
		// Worked values: 5 gives 15, 900 gives 600, 120 stays 120 and becomes 120000 ms, and 0 or
		// -1 stops the timer.
		int seconds;
		if (i <= 0) {
			seconds = 0;
		} else if (i < 15) {
			seconds = 15;
		} else if (i > 600) {
			seconds = 600;
		} else {
			seconds = i;
		}
		refreshIntervalMs = seconds * 1000;

		if (seconds == 0) {
			scheduleRefresh(false);
		} else {
			AdLog.info("solreTix", (new StringBuilder())
					.append("Requesting fresh ads every ").append(seconds)
					.append(" seconds.").toString());
			scheduleRefresh(true);
		}
	}

	/**
	 * 定时任务
	 */
	private void scheduleRefresh(boolean start) {
		// Synchronized with setAdListener on this; a timer is created only when none exists, so
		// repeated starts never stack tasks, and the first run comes one full interval after
		// scheduling, not at once.
		synchronized (this) {
			AdLog.debug("Timer"
					,
					"start == " + start + " requestIntervalTimer== "
							+ refreshTimer);
			if (start && refreshIntervalMs > 0) {
				if (refreshTimer == null) {
					refreshTimer = new Timer();
					refreshTimer.schedule(new AdRefreshTask(this),
							refreshIntervalMs,
							refreshIntervalMs);
				}
			} else if ((!start || refreshIntervalMs == 0)
					&& refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Timer mode only; startup mode leaves refresh to its loader thread.
		if (!hasCachedAd) {
			scheduleRefresh(true);
		}
		ViewParent viewparent = getParent();
		if (viewparent != null && (viewparent instanceof FrameLayout)) {
		}

	}

	protected void onDetachedFromWindow() {
		// The timer is stopped before the shared receiver and thread are released.
		scheduleRefresh(false);
		AdLog.debug("Test", "onDetachedFromWindow");
		windowActive = false;
		if (receiver != null) {
			// Unregisters through appContext, which is the context of the most recently
			// constructed instance.
			appContext.unregisterReceiver(receiver);
			receiver = null;
		}
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Posts synchronously, so it blocks on the network; any failure is printed and swallowed, and
	 * the log line below is reached only when the post succeeds.
	 */
	protected static void submitStatistics(Context context, String codes,
			String ids, int submitType) {
		try {
			String message = RequestBuilder.buildStatRequest(context, codes,
					ids, submitType,
					AdType.SLIDING.getValue());
			postToServer(
					context,
					"http://www.adserver.example/adreq/up.action",message);
			AdLog.debug("solreTix"
					,
					(new StringBuilder())
							.append("submit server type is")
							.append(submitType)
							.append("you will submit message is ")
							.append(message).toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	protected static void postToServer(Context context, String url, String message) {
		// A fresh client per call, shut down in finally, so no connection outlives the call.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setIntParameter("http.socket.timeout",
					requestTimeoutMs);
			String proxyRoute[] = ProxyHelper.getProxyRoute(context, url);
			AdLog.debug("solreTix", (new StringBuilder()).append("wapUrl is ")
					.append(proxyRoute).toString());
			HttpPost httppost = null;
			// When ProxyHelper returns a route, the post goes to route[0] and route[1] is sent in
			// the X-Online-Host header; otherwise it goes straight to the url.
			if (proxyRoute != null) {
				httppost = new HttpPost(proxyRoute[0]);
			} else {
				httppost = new HttpPost(url);
			}
			StringEntity stringentity = new StringEntity(message);
			if (proxyRoute != null) {
				httppost.addHeader("X-Online-Host", proxyRoute[1]);
			}
			httppost.addHeader("Content-Type", "text/html");
			httppost.setEntity(stringentity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			StringBuilder stringbuilder = new StringBuilder();
			InputStream inputstream = httpresponse.getEntity().getContent();
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(inputstream, "utf-8"));
			String line = null;
			// Lines are joined without separators, so a multi-line body arrives as one string.
			while ((line = bufferedreader.readLine()) != null) {
				stringbuilder.append(line);
			}
			bufferedreader.close();
			inputstream.close();
			String result = stringbuilder.toString();
			// A reply "ok,1" sets serverReady true and "ok,0" sets it false; a reply with no
			// comma, or a comma only at index 0, leaves it unchanged.
			if (result.indexOf(",") > 0) {
				String[] arr = result.split(",");
				serverReady = "1".equals(arr[1]);
			}
			AdLog.debug("solreTix",
					(new StringBuilder()).append("you submit get result status is ").append(stringbuilder.toString()).toString());
		} catch (Exception exception) {
			// 异常不经声明原样抛给调用方
			throw rethrow(exception);
		} finally {
			// Runs on success and on failure, after any rethrown exception has left the catch.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * At the call site T is inferred as RuntimeException, and the cast is erased, so the original
	 * exception, checked or not, is thrown unchanged; the return type only lets callers write
	 * throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	//首次运行记录线程
	Thread firstRunThread = new FirstRunThread(this);
	//启动时加载闪屏
	Runnable startupRunnable = new MoreAppLoader(this);
	//停止loading动画
	Runnable stopAnimRunnable = new StopAnimRunnable(this);


	/**
	 * Uses the same lock as scheduleRefresh.
	 */
	public void setAdListener(ADListener adlistener) {
		synchronized (this) {
			listener = adlistener;
		}
	}

	public void onAdLoaded(Adview adview) {

	}

	public void onAdClosed() {

	}

	public void onAdShown(Adview adview) {

	}

	/**
	 * 异步post
	 */
	protected static void postAsync(Context context, String url, String message) {
		// Fire-and-forget: the caller gets no result or error back.
		new AdRequestThread(context, url, message).start();
	}

	/**
	 * Cache names come from the last path segment: "a/b/icon.png" gives "icon.solreTix"; a name
	 * with no dot, or a dot only at index 0 like ".png", keeps the whole name, giving
	 * ".png.solreTix". An empty or "null" url gets the default drawable with no download, and a
	 * null url throws at the substring call.
	 */
	void loadImage(String url, ImageView view, boolean isBanner, int position) {
		Bitmap bitmap = null;
		AdLog.debug("wallLog", "imgUrl== " + url);
		if (!"".equals(url) && !"null".equals(url)) {
			String name = url.substring(url.lastIndexOf('/') + 1,
					url.length());
			int index = 0;
			index = name.indexOf(".");
			String newName = (index > 0 ? name.substring(0, index) : name) + ".solreTix";
			// 判断缓存文件是否存在
			File file = new File(AppPrefs.getCacheFile(newName)
					.getAbsolutePath());
			if (file.exists())
				try {
					bitmap = BitmapFactory.decodeFile(AppPrefs
							.getCacheFile(newName)
							.getAbsolutePath());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

			if (bitmap == null) {
				if (isBanner) {
					// The default shows at once while ImageLoader fetches the real image in the
					// background.
					view.setImageDrawable(ImageLoader
							.getDefaultImage(appContext));
				} else {
					view.setImageDrawable(ImageLoader
							.getDefaultIcon(appContext));
				}
				new ImageLoader()
						.execute(new ImageRequest[] { new ImageRequest(url,
								view, view.getContext(), isBanner) });
			} else {
				view.setImageBitmap(bitmap);
				ImageLoader.adjustImageView(view);
			}
		} else {
			if (isBanner) {
				view.setImageDrawable(ImageLoader.getDefaultImage(appContext));
			} else {
				AdLog.debug("wallLog", "getDefaultIcon== ");
				view.setImageDrawable(ImageLoader.getDefaultIcon(appContext));
			}
		}
	}

	@Override
	public void onDownloadFinished(String key, String apkPackage) {
		// A finished download is reported as event "d" with the ELFIN ad type on its own thread.
		String message = RequestBuilder.buildEventRequest(appContext, key, "d", apkPackage,AdType.ELFIN.getValue() + "");
		new UeReportThread(this, message).start();
	}

	/**
	 * Failed downloads send no report.
	 */
	@Override
	public void onDownloadFailed() {

	}
	/**
	 * Set during construction by field initialization, so it is ready when onFinishInflate
	 * attaches it to gifView and the banner.
	 */
	OnClickListener clickListener = new AdClickListener(this);
}
