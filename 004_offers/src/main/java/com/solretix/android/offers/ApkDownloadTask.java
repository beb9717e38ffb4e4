/*
 * Downloads an APK into a fixed folder on external storage and resumes from the bytes already on
 * disk. Progress shows in a status-bar notification. Once the file parses as a package archive,
 * the task reports its package name to a listener and launches the system installer. The
 * constructor derives the file name, assigns a per-ad notification id and marks the ad as
 * downloading in static maps. execute with the URL then runs download in the background, and
 * onProgressUpdate refreshes the notification. onPostExecute clears the maps on success or records
 * a failure state. The largest content length ever seen for a file is kept in preferences and
 * serves as its total size and completion test.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import com.solretix.android.offers.webView.NetworkProxy;

class ApkDownloadTask extends AsyncTask {

	private Context context;

	private String url;

	private long totalLength;

	private File downloadFile;

	private NotificationManager notificationManager = null;

	private Notification notification = null;

	private String fileName;

	private String appName;

	private String adId;

	private String fileExtension;

	/**
	 * Number of failed attempts allowed in download before it gives up and returns a failure
	 * result.
	 */
	private final int maxRetries = 5;

	private int retryCount = 0;

	private DownloadListener2 listener;

	/**
	 * Only its name is set, to the ad id, before it is handed to the listener.
	 */
	private NameValueInfo downloadInfo = new NameValueInfo();

	private static int timeoutMillis = 30000;

	/**
	 * Starting value from DeviceInfoHelper.randomInRange(40000, 41000), taken once per process and
	 * incremented for each new ad id. Different ads therefore get distinct notification ids.
	 */
	private static int notificationIdBase = DeviceInfoHelper.randomInRange(40000,
			41000);

	private PendingIntent pendingIntent;

	private boolean alreadyDownloaded = false;

	private int notifyId;

	private int layoutId;
	private int appIconId;
	private int progressBarId;
	private int titleId;
	private int progressTextId;

	/**
	 * Maps each ad id to its notification id. An entry means a download for that ad has been
	 * started (see isRunning), and it is removed only in onPostExecute on success.
	 */
	static HashMap notificationIds = new HashMap(); // ADSpace与notifyId的映射；

	/**
	 * Maps each ad id to whether its download is going normally. It is set true on construction,
	 * set false on failure and removed on success.
	 */
	static HashMap<String, Boolean> downloadStates = new HashMap<String, Boolean>(); // ADspace与下载状态的映射，是否正常下载

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public ApkDownloadTask(Context context, String adspaceId, String url,
			String adName) {
		adId = adspaceId;
		this.context = context;

		// When space is short this only shows a toast naming 5M; the download still goes ahead.
		final int leftSize = 5;

		if (!DeviceInfoHelper.hasEnoughStorage(leftSize)) {
			Toast.makeText(this.context, "您的储存卡容量已不足" + leftSize + "M",
					Toast.LENGTH_LONG).show();
		}

		this.url = url;
		// The file name is everything after the last '/', so ".../apps/game.apk" gives "game.apk".
		// The extension is everything after the last '.', here "apk".
		fileName = this.url.substring(
				this.url.lastIndexOf('/') + 1, this.url.length());
		fileExtension = this.url.substring(
				this.url.lastIndexOf('.') + 1, this.url.length());
		downloadFile = getDownloadFile(fileName);
		appName = adName;

		// Only the first task for an ad id takes a new notification id. Later tasks for the same
		// ad reuse it and update the same notification.
		if (!notificationIds.containsKey(adspaceId)) {
			notificationIdBase++;
			notificationIds.put(adspaceId,
					new Integer(notificationIdBase));
		}
		notifyId = (Integer) notificationIds.get(adspaceId);

		downloadStates.put(adspaceId, true);
        	Resources resource = context.getResources();
        	String pkgName = context.getPackageName();
		// Get resource IDs...
        	layoutId = resource.getIdentifier(
		                    "solretix_sliding_download_notification"
		                    , "layout", pkgName);
		appIconId = resource.getIdentifier("solretix_appIcon"
    			, "id", pkgName);
		progressBarId = resource.getIdentifier(
	    		"solretix_progress_bar"
	    		, "id", pkgName);
		titleId = resource.getIdentifier(
	    		"solretix_title", "id", pkgName);
		progressTextId = resource.getIdentifier(
	    		"solretix_progress_text"
	    		, "id", pkgName);

		// A file that already parses as a package archive is not downloaded again. download then
		// only posts an empty notification and returns.
		alreadyDownloaded = DeviceInfoHelper.isApkArchiveValid(
				this.context, downloadFile.getAbsolutePath());

		// The start toast appears only for a new or partial download. The size key is the decimal
		// hash of the file name, the same key used everywhere in this class.
		if (!isDownloadComplete(this.context, downloadFile, String
				.valueOf(downloadFile.getName().hashCode()))
				&& !alreadyDownloaded)
		{
			Toast
					.makeText(this.context, "开始下载应用：" + appName,
							Toast.LENGTH_LONG).show();
		}

	}

	public static boolean isRunning(String adspaceId) {
		return notificationIds.containsKey(adspaceId);
	}

	/**
	 * Returns 0 for a missing path or a directory, so the download then starts from byte 0.
	 */
	public static long getFileLength(File pFile) {
		long r = 0;
		if (pFile.exists() && pFile.isFile()) {
			try {
				r = pFile.length();
			} catch (Exception e) {
				r = 0;
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Keeps the largest total size seen for a key and returns it. For example, with 1000 stored, a
	 * new length of 400 (a ranged response counting only the remaining bytes) returns 1000, while
	 * a new 1200 is saved and returned. A length of -1 never replaces a stored value.
	 */
	private long getFileSize(long size, String key) {
		final long biggestSize = DeviceInfoHelper.getPreferenceLong(
				context, "IntegralFileSize", key);
		long retSize = size;
		if (size > biggestSize) {
			retSize = size;
			DeviceInfoHelper.savePreferenceLong(context,
					"IntegralFileSize", key, retSize);
		}
		else {
			retSize = biggestSize;
		}
		return retSize;
	}

	/**
	 * Counts as complete when a stored size exists and the file on disk is at least that long. A
	 * missing stored size or an empty file counts as incomplete.
	 */
	private boolean isDownloadComplete(Context ctx, File df, String key) {
		final long oldsize = DeviceInfoHelper.getPreferenceLong(this.context,
				"IntegralFileSize", key);
		if (oldsize == 0 || downloadFile.length() == 0) {
			return false;
		}
		else if (downloadFile.length() >= oldsize) {
			return true;
		}
		return false;
	}

	protected Object download(String... params) {
		// complete[0] is the status: 0, or -1 after any failed attempt. complete[1] is the
		// notification id. The same array is returned on every path and read by onPostExecute.
		int[] complete = new int[] { 0, notifyId };

		// showNotification creates the notificationManager and notification fields that
		// showProgress and the later cancel depend on.
		if (alreadyDownloaded) {
			showNotification(0, "", adId, notifyId);
			return complete;
		}
		else if (!isDownloadComplete(this.context, downloadFile, String
				.valueOf(downloadFile.getName().hashCode())))
		{
			showNotification(android.R.drawable.stat_sys_download, "正在下载应用",
					adId, notifyId);

			long oldSize = DeviceInfoHelper.getPreferenceLong(this.context,
					"IntegralFileSize", String.valueOf(downloadFile.getName()
							.hashCode()));

			// When an earlier partial download left a stored size, the notification starts at the
			// resumed percentage; for example, 300 of 1200 bytes shows 25.
			if (oldSize != 0) {
				publishProgress(
				new Integer[] {
						(int) ((float) downloadFile.length()
								/ (float) oldSize * 100.0f),
						complete[1] });

			}

		}

		HttpURLConnection conn = null;

		InputStream inputStream = null;

		RandomAccessFile rndFile = null;

		// Each pass reopens the connection and resumes from the current file length, so bytes
		// written by a failed pass are kept.
		while (retryCount < maxRetries) {
			try {
				long downSize = getFileLength(downloadFile);

				int byteRead = -1;
				int bytesReadThisTime = 0;
				int updateFrequency = 0;
				int updateThreshold = 40;

				String targetUrlStr = params[0];

				URL targetUrl = null;

				// 优先使用wap代理

				String[] wapInfo = NetworkProxy.resolveProxy(
						context, targetUrlStr);

				// With proxy info from NetworkProxy, the request goes to the proxy URL and the
				// real host is sent in X-Online-Host. Otherwise it connects directly.
				if (wapInfo != null) // 若取得了代理信息
				{

					String proxyUrl = wapInfo[0];
					targetUrl = new URL(proxyUrl);

					conn = (HttpURLConnection) targetUrl.openConnection();
					conn.setRequestProperty("X-Online-Host", wapInfo[1]);
				}
				else {
					targetUrl = new URL(targetUrlStr);
					conn = (HttpURLConnection) targetUrl.openConnection();
				}

				conn.setRequestMethod("GET");
				// Asks the server only for the bytes from the current length onward; with a length
				// of 0 this is the whole file.
				conn.setRequestProperty("RANGE", "bytes=" + downSize + "-");

				conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");

				conn.setConnectTimeout(timeoutMillis);
				conn.setReadTimeout(timeoutMillis);

				// The total is the larger of this response's length and the stored maximum, so a
				// resumed response that reports only the remaining bytes does not shrink it.
				long totalNewSize = getFileSize(conn.getContentLength(), String
						.valueOf(downloadFile.getName().hashCode()));

				// Equal sizes mean the file is already whole. The notification is cancelled, a
				// final percentage is published and nothing is read.
				if (totalNewSize == downSize) {

					notificationManager.cancel(complete[1]);
					publishProgress(new Integer[] {
							(int) ((float) (downSize)
									/ (float) totalNewSize * 100.0f),
							complete[1] });

					return complete;
				}

				inputStream = conn.getInputStream();
				rndFile = new RandomAccessFile(downloadFile, "rw");
				rndFile.seek(downSize);
				totalLength = totalNewSize;

				// A null stream returns to the loop without counting a retry.
				if (inputStream == null) {
					continue;
				}

				final byte[] tempBuf = new byte[1024];
				while (((byteRead = inputStream.read(tempBuf)) != -1)) {
					rndFile.write(tempBuf, 0, byteRead);
					bytesReadThisTime += byteRead;

					// Progress is published only on every 41st chunk of up to 1024 bytes, and only
					// when the total is known. The percentage includes bytes from earlier passes.
					if (++updateFrequency > updateThreshold
							&& totalNewSize > 0) {
						updateFrequency = 0;

						publishProgress(new Integer[] {
								(int) ((float) (downSize + bytesReadThisTime)
										/ (float) totalNewSize * 100.0f),
								complete[1] });
					}

				}

				rndFile.close();
				inputStream.close();
				inputStream = null;
				return complete;
			} catch (Exception e) {
				e.printStackTrace();
				++retryCount;
				complete[0] = -1;
			} finally {
				// The finally block closes the stream and file on every path, including the early
				// returns.
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (rndFile != null) {
					try {
						rndFile.close();
						rndFile = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return complete;

	}

	/**
	 * progress[0] is the percentage and progress[1] the notification id, as packed by download.
	 */
	protected void showProgress(Integer... progress) {
		notification.setLatestEventInfo(context, appName, "已经下载  "
				+ progress[0] + "%", pendingIntent);
		notificationManager.notify(progress[1].intValue(),
				notification);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// The title is cleared only when the context is an Activity. For any other context the
			// cast throws and the exception is ignored.
			Activity activity = (Activity) context;
			activity.setTitle("");
		} catch (Exception e) {
		}

		int[] complete = (int[]) result;

		// Success is judged by whether the file parses as a package archive, not by the status in
		// complete[0].
		if (DeviceInfoHelper.isApkArchiveValid(context,
				downloadFile.getAbsolutePath()))
		{

			if (listener != null) {

				String appId = "";

				appId = getPackageNameFromApk(this.context,
						downloadFile.getAbsolutePath());

				downloadInfo.setName(adId);

				listener.downLoadCompleted(appId, downloadInfo);

			}

			// Clearing both maps makes isRunning report false, and a later download of this ad
			// gets a fresh notification id.
			this.notificationManager.cancel(complete[1]);

			notificationIds.remove(adId);

			downloadStates.remove(adId);

			installApk(this.context, downloadFile);

		}
		else {

			// Both failure branches call downLoadFalse and store false. Only a failure without an
			// exception, where the status is 0 but the archive did not parse, also shows a toast.
			if (complete[0] != -1)
			{
				Toast.makeText(context,
						"[" + appName + "]下载失败", Toast.LENGTH_LONG)
						.show();

				if (listener != null) {

					listener.downLoadFalse();

				}

				downloadStates.put(adId, false);

			}
			else {
				if (listener != null) {

					listener.downLoadFalse();

				}
				downloadStates.put(adId, false);
			}

		}

	}

	public void installApk(Context ctx, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);

	}

	/**
	 * Reads the package name from the archive without installing it, and returns an empty string
	 * when the file cannot be parsed.
	 */
	public static String getPackageNameFromApk(Context ctx, String apkPath) {

		PackageManager packageManager = ctx.getPackageManager();

		PackageInfo info = packageManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);

		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;

			String packageName = appInfo.packageName;

			return packageName;

		}

		return "";

	}

	/**
	 * Creates a new Notification on each call and stores it, with the manager, in the fields
	 * showProgress uses. Tapping it sends the REDOWNLOAD broadcast, restricted to the host
	 * package, with the package name, ad id, URL and app name. The notification id doubles as the
	 * PendingIntent request code, so each ad keeps its own intent.
	 */
	public void showNotification(int drawableID, String tickerText,
			String adspaceId, int notifyId)
	{

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(drawableID, tickerText, System
				.currentTimeMillis());

		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putString("pkName", context.getPackageName());

		bundle.putString("Ad_id", adId);

		bundle.putString("url", url);

		bundle.putString("appName", appName);

		intent.putExtras(bundle);

		intent.setAction("android.intent.action.offers.REDOWNLOAD");
		intent.setPackage(context.getPackageName());

		pendingIntent = PendingIntent.getBroadcast(context, notifyId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, appName, tickerText,
				pendingIntent);
		notificationManager.notify(notifyId, notification);

	}

	/**
	 * All downloads go to ddle/OFFERS/DOWNLOAD under external storage, created on first use. Two
	 * URLs ending in the same name share one file.
	 */
	static File getDownloadFile(String name) {
		String sdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		final StringBuilder builder = new StringBuilder(sdCardPath);

		builder.append("/").append("ddle");
		builder.append("/").append("OFFERS");
		builder.append("/").append("DOWNLOAD");

		final String filePath = builder.toString();
		final File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return new File(dir, name);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		showProgress((Integer[]) values);
	}

	/**
	 * Only the first parameter, the URL, is used.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		String[] url = { (String) params[0] };
		return download(url);
	}
}
