/*
 * Shows a scrollable wall of ads and handles taps on them. onCreate wires up the list, footer,
 * progress bar and package-install receiver, reads saved start pages from WallDatabase, and starts
 * a background load thread with the intent's adparams. A tap on a row reads that row's ten-field
 * String array from adRows. On wifi it acts on the ad at once; otherwise it fills and shows
 * detailDialog. Either way a statistics report goes out on its own thread. handleClick turns the
 * click type into a Message for actionHandler or starts a DownloadTask, whose finish callback
 * uploads an install event and records the package in adUrls.
 */
package com.solretix.android.wall;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.DownloadTask;
import com.solretix.android.adwall.util.ImageLoader;
import com.solretix.android.adwall.util.ImageRequest;
import com.solretix.android.adwall.util.OnDownLoadListener;
import com.solretix.android.adwall.util.RequestBuilder;
import com.solretix.android.adwall.push.PushHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreAdActivity extends Activity implements OnDismissListener,
		OnClickListener, OnItemClickListener, OnDownLoadListener {

	/**
	 * Static map from a finished download's key to its package name, filled by onDownloadFinished
	 * and shared by every instance.
	 */
	static HashMap adUrls = new HashMap();
	private static int baseId = 10000;
	int dialogLayoutId;
	int dialogImageId;
	int dialogAppNameId;
	int dialogAbstractId;
	int dialogDetailId;
	int dialogDownloadId;
	int dialogCancelId;

	private int animaImageId;
	private int backLayoutId;
	private int progressBarId;
	/**
	 * Static reference to the activity last created, set in onCreate and used for inflating,
	 * toasts, window changes and database calls.
	 */
	static Context appContext;
	ListView listView;
	LinearLayout footerView;
	ProgressBar footerProgress;
	TextView footerText;
	private Button backButton;
	Dialog detailDialog;
	/**
	 * Holds the detail dialog's views; onItemClick replaces it on every row tap.
	 */
	AdDetailViewHolder selectedItem = null;
	ExchangeAdapter adapter = null;
	static Thread loadThread;
	ProgressBar progressBar;
	ArrayList adItems = new ArrayList();
	int currentIndex;
	ArrayList adRows = new ArrayList();
	/**
	 * Only handleClick case 2 reads or sets this; while it is null that case passes the work to
	 * ImageLoadThread.
	 */
	byte[] imageBytes;
	static List pendingAds = new ArrayList();
	ImageView animaImage;
	LinearLayout backLayout;
	static Thread rotationThread;
	BroadcastReceiver packageReceiver;
	Runnable refreshRunnable;
	Runnable rotationRunnable;
	Handler handler;
	Handler actionHandler;
	/**
	 * True from detailDialog.show until onDismiss clears it; the wifi path never sets it.
	 */
	boolean dialogShowing = false;
	boolean loading;
	boolean firstLaunch;
	boolean hasMore = true;
	boolean networkAvailable;
	ArrayList historyPages = new ArrayList();
	ArrayList startPages = new ArrayList();
	int pendingCount = 0;
	boolean active = true;
	boolean downloading = false;
	boolean destroyed = false;
	int page = 0;
	String adType = "AD";
	String lastUrl = "";

	String adId = "";

	/**
	 * The receiver, runnables and handlers are built here, each holding this activity, so they
	 * exist before onCreate registers or posts them.
	 */
	public MoreAdActivity() {
		packageReceiver = new PackageAddedReceiver(this);
		refreshRunnable = new AdListDispatchTask(this);
		rotationRunnable = new AdRotationTask(this);
		handler = new MoreAdHandler(this);
		actionHandler = new PushHandler(this);

	}

	String installedPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts, ids, drawables and styles are looked up by name in the host package through
		// getIdentifier instead of R constants, so the host app must ship resources with these
		// names; a missing one yields id 0.
		setContentView(getResources().getIdentifier("solretix_sliding_morelist",
				"layout", getPackageName()));

		Intent intent = getIntent();
		String paramsExtra = intent.getStringExtra("adparams");
		adId = intent.getStringExtra("ad_id");
		// A missing ad_id extra becomes an empty string, so later string work never meets null.
		if (adId == null) {
			adId = "";
		}
		// isfirst defaults to true when the extra is absent.
		firstLaunch = intent.getBooleanExtra("isfirst", true);
		AdLog.debug("moread", "Intent String is   " + firstLaunch + " " + paramsExtra);

		appContext = this;

		// Saved start pages are read synchronously on the UI thread before the load thread starts.
		startPages = WallDatabase.loadStartPages(this);

		networkAvailable = AppPrefs.isNetworkAvailable(appContext);
		// The loader runs alongside the rest of onCreate; the list is left invisible and the
		// progress bar visible below, for other code to switch once data arrives.
		loadThread = new MoreAdLoadThread(this, paramsExtra);
		loadThread.start();

		String packageName = getPackageName();
		Resources res = getResources();
		listView = (ListView) findViewById(getResources().getIdentifier(
				"panelListView", "id", packageName));
		LayoutInflater mInflater = LayoutInflater.from(appContext);
		int loadingId = getResources().getIdentifier("loading", "layout",
				getPackageName());
		int foottextId = getResources().getIdentifier("foottext", "id",
				getPackageName());
		int myprogressbarId = getResources().getIdentifier("myprogressbar",
				"id", getPackageName());
		int foottextBgId = getResources().getIdentifier(
				"solretix_sliding_btn_listitem_grey", "drawable", getPackageName());
		// The footer is inflated without a parent, given a grey background and label, and disabled
		// so it can't be clicked; onItemClick also ignores its position.
		footerView = (LinearLayout) mInflater.inflate(loadingId, null);
		footerView.setBackgroundResource(foottextBgId);
		footerText = (TextView) footerView.findViewById(foottextId);
		footerText.setText("获取更多");
		footerText.setTextColor(Color.BLACK);
		footerProgress = (ProgressBar) footerView
				.findViewById(myprogressbarId);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		listView.addFooterView(footerView);

		listView.setOnItemClickListener(this);
		listView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(new AdListScrollListener(this));
		progressBarId = res.getIdentifier("progressBar", "id", getPackageName());
		progressBar = (ProgressBar) findViewById(progressBarId);
		progressBar.setVisibility(View.VISIBLE);
		// ACTION_PACKAGE_ADDED intents carry a package: URI, so the filter needs the package data
		// scheme to match them at all.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
		animaImageId = res.getIdentifier("animaImage", "id", packageName);
		animaImage = (ImageView) findViewById(animaImageId);
		animaImage.setOnClickListener(new AdItemClickListener(this));
		backButton = (Button) findViewById(getResources().getIdentifier(
				"backButton", "id", getPackageName()));

		backButton.setOnClickListener(this);

		dialogLayoutId = res.getIdentifier("solretix_sliding_dialog_download",
				"layout", packageName);
		dialogImageId = res.getIdentifier("dialog_image", "id", packageName);
		dialogAppNameId = res.getIdentifier("dialog_appname", "id", packageName);
		dialogAbstractId = res.getIdentifier("dialog_abstruct", "id",
				packageName);
		dialogDetailId = res.getIdentifier("dialog_detail", "id", packageName);
		dialogDownloadId = res.getIdentifier("dialog_downLoad", "id",
				packageName);
		dialogCancelId = res.getIdentifier("dialog_cancel", "id", packageName);
		// 详情对话框的样式
		int dialogId = getResources().getIdentifier("dialog", "style",
				getPackageName());

		backLayoutId = getResources().getIdentifier("backlayout", "id",
				getPackageName());
		backLayout = (LinearLayout) findViewById(backLayoutId);
		backLayout.setVisibility(View.GONE);

		// One dialog with the looked-up style is made here and reused; each tap only sets new
		// content on it.
		detailDialog = new Dialog(appContext, dialogId);

	}

	/**
	 * Builds a stats message for the SLIDING ad type and posts it on the calling thread; any
	 * exception is printed and swallowed, so the caller gets no failure signal.
	 */
	protected static void submitStat(Context context, String codes,
			String ids, int submitType) {
		try {
			String message = RequestBuilder.buildStatMessage(context, codes, ids,
					submitType, AdType.SLIDING.getValue());
			Adview.postToServer(context,
					"http://stats.example/adreq/up.action", message);
			AdLog.debug("AdSdk",
					"submit server type is" + submitType
							+ "you will submit message is " + message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same kind of post with a ready URL and message, but run on a new AdRequestThread so the
	 * caller does not block.
	 */
	protected static void submitStatAsync(Context context, String url,
			String message) {
		AdRequestThread adRequestThread = new AdRequestThread(context, url,
				message);
		adRequestThread.start();
	}

	/**
	 * onCreate gives this listener to backButton, so a click there closes the activity.
	 */
	public void onClick(View v) {
		finish();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footer is the last adapter position, so a tap at or past count minus one while a
		// footer exists is ignored. Example: 5 ads plus the footer gives getCount 6, and position
		// 5 returns here.
		if (position >= (listView.getAdapter().getCount() - 1)
				&& listView.getFooterViewsCount() > 0) {

			return;
		}

		// Each row is a String array in WallDatabase's order: 0 id, 1 click type, 3 click content,
		// 4 style type, 5 title, 6 text, 7 picture URL, 8 random code, 9 description.
		final ArrayList tempRows = adRows;
		detailDialog.setOnDismissListener(this);

		RelativeLayout detailLayout = (RelativeLayout) LayoutInflater
				.from(appContext).inflate(dialogLayoutId, null);
		AdDetailViewHolder detailHolder = new AdDetailViewHolder(this);
		selectedItem = detailHolder;

		selectedItem.pictureView = (ImageView) detailLayout
				.findViewById(dialogImageId);

		selectedItem.titleView = (TextView) detailLayout
				.findViewById(dialogAppNameId);

		selectedItem.contentView = (TextView) detailLayout
				.findViewById(dialogAbstractId);
		selectedItem.contentView.setFocusableInTouchMode(true);

		selectedItem.descView = (TextView) detailLayout
				.findViewById(dialogDetailId);
		selectedItem.confirmButton = (Button) detailLayout
				.findViewById(dialogDownloadId);
		// The confirm label comes from the numeric click type; a non-numeric field throws
		// NumberFormatException here.
		handleClickType(Integer.parseInt(((String[]) tempRows.get(position))[1]),
				selectedItem.confirmButton);

		selectedItem.cancelButton = (Button) detailLayout
				.findViewById(dialogCancelId);

		detailLayout.setTag(detailHolder);

		String imageUrl = ((String[]) tempRows.get(position))[7];

		String styleType = ((String[]) tempRows.get(position))[4];
		AdLog.debug("moread", "stypeType==  " + styleType);
		// 样式2和3显示默认图
		if ("2".equals(styleType) || "3".equals(styleType)) {
			selectedItem.pictureView.setImageDrawable(ImageLoader
					.getDefaultImage(appContext));
			// 当图片不存在的时候，loadImage会显示兜底
		} else {
			loadImage(imageUrl, selectedItem.pictureView, false);
		}

		/**
		 * 如果处于wifi情况下，直接跳过了dialog的过程
		 */
		if ("wifi".equalsIgnoreCase(AppPrefs.getNetworkType(appContext))) {
			// A type 1 stat marks the direct action; the dialog path below sends type 2 after
			// showing instead.
			sendStatAsync(appContext, ((String[]) tempRows.get(position))[8],
					((String[]) tempRows.get(position))[0], 1);
			handleClick(Integer.parseInt(((String[]) tempRows.get(position))[1]),
					((String[]) tempRows.get(position))[3],
					((String[]) tempRows.get(position))[0],
					((String[]) tempRows.get(position))[5], selectedItem.confirmButton);
			return;
		}
		dialogShowing = true;

		selectedItem.titleView.setText(((String[]) tempRows.get(position))[5]);

		selectedItem.contentView.setText(((String[]) tempRows.get(position))[6]);

		selectedItem.descView.setText(((String[]) tempRows.get(position))[9]);

		selectedItem.confirmButton.setOnClickListener(new ItemClickListener(
				this, tempRows, position));

		selectedItem.cancelButton.setOnClickListener(new DismissListener(this));

		// Dims the window to half alpha while the dialog is up; onDismiss restores 1.
		setWindowAlpha(0.5f);
		WindowManager windowManager = ((Activity) appContext)
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// The dialog width is the shorter screen side minus 30 pixels, so it fits either
		// orientation. Example: 480 by 800 portrait gives 450, and 800 by 480 landscape also gives
		// 450.
		boolean isPortrait = screenHeight > screenWidth;
		LinearLayout.LayoutParams params = null;
		if (isPortrait == true) {
			// 当处于竖屏状态的时候
			params = new LinearLayout.LayoutParams(screenWidth - 30,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params = new LinearLayout.LayoutParams(screenHeight - 30,
					LinearLayout.LayoutParams.WRAP_CONTENT);

		}
		detailDialog.setContentView(detailLayout, params);
		detailDialog.show();

		sendStatAsync(appContext, ((String[]) tempRows.get(position))[8],
				((String[]) tempRows.get(position))[0], 2);
	}

	public void sendStatAsync(Context context, String codes, String ids,
			int submitType) {
		MoreAdRequestThread adRequestThread = new MoreAdRequestThread(this,
				context, codes, ids, submitType);
		adRequestThread.start();
	}

	/**
	 * Acts on the window of the activity held in appContext, which onCreate sets to itself.
	 */
	final void setWindowAlpha(float alpha) {
		Window window = ((Activity) appContext).getWindow();
		LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}

	/**
	 * Without a network only a toast appears. Types 1 and 3 to 7 put the target in sendAim and
	 * post a Message whose what equals the type; type 2 also attaches image bytes; type 8
	 * downloads; other values do nothing.
	 */
	final void handleClick(int clickType, String productUrl, String packageName,
			String appName, Button btn) {

		if (!AppPrefs.isNetworkAvailable(appContext)) {
			Toast.makeText(appContext, "没有可用的网络，请连接后重试",
					Toast.LENGTH_LONG).show();
			return;
		}

		Message msg = Message.obtain();

		AdLog.debug("click", "clickURL is " + productUrl + "cilckType"
				+ clickType);
		Bundle bundle = new Bundle();
		switch (clickType) {
		case 1:
			// 打开网页
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 1;
			actionHandler.sendMessage(msg);
			break;
		case 2:
			msg.what = 2;
			// With no bytes held, ImageLoadThread receives the URL, bundle and message and the
			// case ends. Otherwise the bytes are reloaded from the URL and sent along.
			if (imageBytes == null) {
				new ImageLoadThread(this, productUrl, bundle, msg).start();
				break;
			}
			imageBytes = AppPrefs.loadImageBytes(appContext, productUrl, true);

			bundle.putByteArray("lookImage", imageBytes);
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			actionHandler.sendMessage(msg);
			break;
		case 3:
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 3;
			actionHandler.sendMessage(msg);
			break;
		case 4:
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 4;
			actionHandler.sendMessage(msg);
			break;
		case 5:
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 5;
			actionHandler.sendMessage(msg);

			break;
		case 6:

			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 6;
			actionHandler.sendMessage(msg);
			break;
		case 7:
			bundle.putString("sendAim", productUrl);
			msg.setData(bundle);
			msg.what = 7;
			actionHandler.sendMessage(msg);

			break;
		case 8:
			// The confirm button is disabled for the download and re-enabled here only when
			// external storage is not mounted.
			btn.setEnabled(false);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (productUrl != null) {
					// 首先判断是不是正在下载
					if (DownloadTask.isRunning(packageName)) {

						// 当前有正在下载的返回提示正在下载中
						Toast.makeText(appContext, appName + "正在下载中",
								Toast.LENGTH_LONG).show();
						// The running check keys on packageName, which onItemClick passes from the
						// row's id field; on a hit the dialog closes and no second task starts.
						if (detailDialog != null) {
							detailDialog.dismiss();
						}
						return;
					}
					// Async task to install download
					DownloadTask downloadTask = new DownloadTask(appContext,
							productUrl, appName, packageName);
					// This activity is the listener, so onDownloadFinished runs when the task
					// completes.
					downloadTask.setDownloadListener(this);
					downloadTask.execute(productUrl);
					Toast.makeText(appContext, "开始下载应用：" + appName,
							Toast.LENGTH_LONG).show();
				}
			} else {
				btn.setEnabled(true);
				Toast.makeText(appContext, "请插入您的储存卡", Toast.LENGTH_LONG)
						.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Labels pair one to one with handleClick's cases; an unknown type keeps the layout's text.
	 */
	void handleClickType(int clickType, Button button) {
		switch (clickType) {
		case 1:
			button.setText("打开网页");
			break;
		case 2:
			button.setText("查看大图");
			break;
		case 3:
			button.setText("拨打电话");
			break;
		case 4:
			button.setText("发送短信");
			break;
		case 5:
			button.setText("发送邮件");
			break;
		case 6:
			button.setText("查看地图");
			break;
		case 7:
			button.setText("视频欣赏");
			break;
		case 8:
			button.setText("免费安装");
			break;
		default:
			break;
		}
	}

	void loadImage(String url, ImageView image, boolean noPadding) {

		Bitmap bitmap = null;

		// An empty URL or the literal text null shows the default image at once, with or without
		// padding.
		if("".equals(url) || "null".equals(url)){
			
			 if(noPadding) {  
				 image.setImageDrawable(ImageLoader.getDefaultImageNoPadding(appContext));  
			 }else {  
				 image.setImageDrawable(ImageLoader.getDefaultImage(appContext));  
			 }  
			return;
		}
		
		// The cache name is the last path segment up to its first dot, plus .solreTix. Example:
		// a/b/pic.v2.png gives pic.solreTix; a segment starting with a dot keeps the whole
		// segment.
		String substring = url.substring(url.lastIndexOf("/")+1, url.length());
		int indexOf = substring.indexOf(".");
		String name = (indexOf > 0 ? substring.substring(0, indexOf) : substring)+".solreTix";

		File file = new File(AppPrefs.getCacheFile(name).getAbsolutePath());
		if (file.exists()) {
			try {
				bitmap = BitmapFactory.decodeFile(AppPrefs.getCacheFile(name)
						.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		if (bitmap == null) {

			if (noPadding) {
				image.setImageDrawable(ImageLoader.getDefaultImageNoPadding(appContext));
			} else {
				image.setImageDrawable(ImageLoader.getDefaultImage(appContext));
			}

			// The default stays visible until ImageLoader fetches the URL in the background for
			// this view.
			new ImageLoader().execute(new ImageRequest(url, image, image
					.getContext(), noPadding));

		} else {
			image.setImageBitmap(bitmap);
			ImageLoader.markLoaded(image);
		}
	}

	/**
	 * Closes the dialog, uploads an install event with code d on a new thread, and records key to
	 * package in adUrls.
	 */
	public void onDownloadFinished(String pkgName, String key) {

		if (detailDialog != null) {
			detailDialog.dismiss();
		}

		String message = RequestBuilder.buildInstallMessage(appContext, pkgName,
				"d", key, AdType.SLIDING.getValue() + "");
		AdLog.debug("moread", "---------------" + message);
		UploadEventThread thread = new UploadEventThread(this,message);
		thread.start();
		adUrls.put(key, pkgName);

	}

	/**
	 * A failed download triggers no action.
	 */
	public void onDownloadFailed() {

	}

	/**
	 * Runs for every dismissal, including the cancel button and download paths.
	 */
	public void onDismiss(DialogInterface dialog) {
		dialogShowing = false;
		setWindowAlpha(1f);
	}

	@Override
	protected void onDestroy() {

		// The receiver is nulled after unregistering, so a second pass skips it.
		if (packageReceiver != null) {
			appContext.unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		animaImage.setVisibility(View.GONE);

		if (pendingAds.size() > 0) {
			flushPendingAds();
		}

		// Interrupts the rotation thread and drops its pending runnable from handler so nothing
		// runs after destroy.
		if(rotationThread != null){
			rotationThread.interrupt();
			handler.removeCallbacks(rotationRunnable);
			rotationThread =null;
		}
		
		loadThread = null;
		
		if(adRows != null){
			adRows.clear();
		}
		if(adItems != null){
			adItems.clear();
		}
		AdLog.debug("moread", "onDestroy ....... ");
		finish();
		super.onDestroy();
	}

	/**
	 * Sends queued ads on a new PendingStatsThread so onDestroy does not wait on it.
	 */
	final void flushPendingAds() {

		 PendingStatsThread thread = new PendingStatsThread(this);
		 thread.start();
	}
}
