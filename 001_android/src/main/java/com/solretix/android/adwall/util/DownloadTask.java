/*
 * Downloads a URL to a file in the external storage "winAds" directory on a background thread and
 * shows progress in a notification. For apk files, it then opens the system installer. The
 * constructor takes the file name and extension from the URL, reserves a notification id for the
 * key in the static runningTasks map, and looks up the notification layout and view ids by name.
 * The download method publishes {percent, notificationId} pairs, which updateProgress draws.
 * onPostExecute reads the {resultCode, notificationId} array, tells the listener, cancels the
 * notification and frees the key. showNotification has to run first because it creates the
 * notification fields that updateProgress uses.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载任务
 * 
 */
public class DownloadTask extends AsyncTask {
	/**
	 * Counter shared by every task. It goes up only when a new key is registered, so the first id
	 * handed out is 1.
	 */
	private static int nextNotificationId = 0;
	private int notificationId;
	/**
	 * Maps a task key to its notification id as an Integer. The entry lives from construction
	 * until onPostExecute removes it, and isRunning reports that span.
	 */
	static HashMap runningTasks = new HashMap();
	private String fileName, title;
	private Context context;
	private File targetFile;
	private String key;
	private int appIconId, titleId, progressBarId, progressTextId;
	private int notificationLayoutId;
	private OnDownLoadListener downloadListener;
	private String extension; // 文件的后缀名

	private NotificationManager notificationManager = null;
	private Notification notification = null;

	public void setDownloadListener(OnDownLoadListener downloadListener) {
		this.downloadListener = downloadListener;
		AdLog.info("solretix_dl2", "onDownloadListener" + downloadListener);
	}

	public DownloadTask(Context context, String url, String title, String key) {
		this.key = key;
		this.context = context;
		int canSize = 5;
		// Low storage only shows a warning toast. Construction continues either way.
		if (AppPrefs.isStorageLow(canSize)) {
			Toast.makeText(this.context, "您的储存卡容量已不足" + canSize + "M",
					Toast.LENGTH_LONG).show();

		}
		// 保存下载信息
		fileName = url.substring(url.lastIndexOf('/') + 1, url.length()); // 文件的名字
		extension = url.substring(url.lastIndexOf('.') + 1, url.length()); // 文件的后缀名
		targetFile = getTargetFile(fileName);

		this.title = title;
		// A key that is already registered keeps its id, so another task for the same key reuses
		// the same notification slot.
		if (!runningTasks.containsKey(key)) {
			nextNotificationId++;
			runningTasks.put(key, new Integer(nextNotificationId));
		}
		notificationId = ((Integer) runningTasks.get(key)).intValue();

		// Ids are resolved by name in the host app's package, so the host must ship these
		// resources. getIdentifier returns 0 for any that are missing.
		Resources r = context.getResources();
		String namespaces = context.getPackageName();
		AdLog.info("solretix_dl", "namespaces" + namespaces.toString());
		notificationLayoutId = r.getIdentifier(
				"solretix_sliding_download_notification", "layout", namespaces);
		appIconId = r.getIdentifier("solretix_appIcon", "id", namespaces);
		progressBarId = r.getIdentifier("solretix_progress_bar", "id", namespaces);
		titleId = r.getIdentifier("solretix_title", "id", namespaces);
		progressTextId = r.getIdentifier("solretix_progress_text", "id",
				namespaces);
	}

	public static boolean isRunning(String key) {
		return runningTasks.containsKey(key);
	}

	/**
	 * 下载
	 * 
	 * @return
	 */
	protected Object download(String... params)

	{
		AdLog.info("solretix_dl2", params[0]);
		showNotification(android.R.drawable.stat_sys_download, "正在下载应用", "",
				notificationId);
		// fileSize stays 0 or below when the server gives no length, and that turns off the
		// progress updates in the loop.
		long fileSize = 0;
		int percent = -1;
		// result[0] stays 0 on success and becomes -1 on any exception. result[1] carries the
		// notification id so onPostExecute can cancel it.
		int[] result = { 0, notificationId };
		int bufferSize = 1024;
		int readByte = 40; // 每读取多少次更新一次进度
		try {
			InputStream is = null;
			HttpClient httpClient = null;
			String url = params[0];
			// 判断当前是否是wap
			String[] proxyUrl = ProxyHelper.getProxyRoute(context, url);
			// A non-null route means a carrier WAP gateway applies. The request goes to the
			// rewritten gateway URL, and the real host is sent in X-Online-Host. Otherwise a plain
			// HttpClient GET is made.
			if (proxyUrl != null) {
				String wapUrl = proxyUrl[0];
				URL getUrl = new URL(wapUrl);
				HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
				// 设置请求的服务器域名
				connection.setRequestProperty("X-Online-Host",
						proxyUrl[1]);
				fileSize = connection.getContentLength();
				is = connection.getInputStream();
			} else {
				httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
				HttpEntity entity = httpResponse.getEntity();
				fileSize = entity.getContentLength();
				is = entity.getContent();
			}
			// A null stream ends the method early while result[0] is still 0.
			if (is == null) {
				return result;
			}
			// Any earlier file with the same name is removed before writing.
			if (targetFile.exists()) {
				targetFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(targetFile);

			byte[] buf = new byte[bufferSize];
			int ch = -1;
			int count = 0;
			int i = 0;
			while ((ch = is.read(buf)) != -1) {
				fos.write(buf, 0, ch);
				count += ch;
				i++;

				// i counts reads since the last update and must exceed readByte, so an update goes
				// out every 41 reads, and only when the length is known. For example, count 512000
				// of fileSize 1024000 publishes 50.
				if (i > readByte && fileSize > 0) {
					percent = (int) (((float) count / fileSize) * 100);
					publishProgress(new Integer[] { percent, result[1] });
					i = 0;
				}
			}
			fos.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			result[0] = -1;
			AdLog.error("solretix_dlerr", "doInBackground is false");
		}

		return result;
	}

	/**
	 * values[0] is the percent and values[1] the notification id. The method uses the notification
	 * and notificationManager that showNotification created when the download started.
	 */
	protected void updateProgress(Integer... values) {
		notification.contentView.setTextViewText(progressTextId, values[0]
				+ "%");
		notification.contentView.setProgressBar(progressBarId, 100, values[0],
				false);
		notificationManager.notify(values[1], notification);
	}

	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * UI线程
	 */
	protected void onPostExecute(Object result) {
		// context is cast to Activity here, so the task must be built with an Activity.
		super.onPostExecute(result);
		((Activity) context).setTitle("");
		int resultCode = ((int[]) result)[0];

		if (resultCode != -1) {
			if (downloadListener != null) {

				String packageName = "";
				// The package name is read from the downloaded archive only for apk files. Other
				// files report an empty string to the listener.
				if ("apk".equalsIgnoreCase(extension)) {
					packageName = getApkPackageName(context,
							targetFile.getAbsolutePath());
					AdLog.error("solretix_dlerr", "download apk is " + packageName + " "
							+ key);
				}
				downloadListener.onDownloadFinished(key, packageName);
			}
			notificationManager.cancel(((int[]) result)[1]);

			if ("apk".equalsIgnoreCase(extension)) { // 下载完成安装下载的文件
				installApk();
			}

		} else {
			if (downloadListener != null) {
				downloadListener.onDownloadFailed();
			}
			notificationManager.cancel(((int[]) result)[1]);
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
			// After a failed download, the partial file is deleted.
			if (null != targetFile && targetFile.exists()) {
				targetFile.delete();
			}
		}
		// The key is removed on both paths. isRunning then becomes false, and a later task with
		// the same key gets a fresh id.
		runningTasks.remove(key);
	}

	protected void onProgressUpdate(Object[] values) {

		// The values are the Integer[] built in download, so this cast holds.
		updateProgress((Integer[]) values);
	}

	protected Object doInBackground(Object[] params) {

		// Only the first parameter is used, converted with String.valueOf, so a null becomes the
		// text "null".
		return download(new String[] { String.valueOf(params[0]) });
	}

	/**
	 * 安装下载的文件
	 */
	public void installApk() {
		// A file URI with the package-archive MIME type hands the downloaded apk to the system
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW); // 安装Intent
		Uri uri = Uri.parse("file://" + targetFile.getAbsolutePath());
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 显示下载进度条
	 * 
	 * @param iconId
	 * @param showMessage
	 * @param intentString
	 * @param notificationId
	 */
	public void showNotification(int iconId, String showMessage,
			String intentString, int notificationId) {
		// Builds a notification with the custom RemoteViews layout, a 0-of-100 progress bar and
		// "0%" text. It stores the notification and manager in fields so later progress calls can
		// update them. download passes an empty intentString, so the content intent carries an
		// empty action.
		String ns = android.content.Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) context
				.getSystemService(ns);

		int icon = iconId;
		CharSequence tickerText = showMessage;
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);

		Intent notificationIntent = new Intent();
		notificationIntent.setAction(intentString);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				notificationLayoutId);

		// 填充远程视图
		remoteViews.setImageViewResource(appIconId, icon);

		remoteViews.setProgressBar(progressBarId, 100, 0, false);
		remoteViews.setTextViewText(titleId, "正在下载 " + this.title);
		remoteViews.setTextViewText(progressTextId, "0%");

		notification.icon = icon;
		notification.defaults = 8;
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
	}

	private File getTargetFile(String fileName) {
		File file = null;
		String SDCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The directory is created if it is absent. The returned File itself is not created here.
		String directory = new StringBuilder(SDCardPath).append("/")
				.append("winAds").toString();

		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, fileName);
		return file;
	}

	/**
	 * 获取APK的包名
	 */
	public String getApkPackageName(Context context, String apkPath) {

		// Reads the archive's manifest without installing it. It returns an empty string when the
		// file cannot be parsed.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.applicationInfo.packageName;
		
		} else {
			return "";
		}
	}
}
