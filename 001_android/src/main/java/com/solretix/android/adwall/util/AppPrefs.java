/*
 * Collects device, network and storage helpers for the ad code, plus thin wrappers over private
 * SharedPreferences files that take the file name on each call. fetchBytes ties several of these
 * together. It names a cache file through getCacheFile and checks the mount state. On a miss it
 * downloads through ProxyHelper's route and writes the bytes back to that file. load, save,
 * readPendingPackages and loadImageBytes only forward to another method unchanged.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 配置、网络和存储
 */
public class AppPrefs {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed
		// to answer false instead of throwing.
		return info != null && info.isConnected();
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network this returns an empty string, not null. Any non-wifi type, such
		// as ethernet, is reported as "mobile".
		if (info == null) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			AdLog.debug("solreTix", "no device id");
		}
		// Both telephony lookups turn a thrown exception, such as one for a missing permission, or
		// a null answer into an empty string, so callers can concatenate the result directly.
		return id == null ? "" : id;
	}

	public static String getImsi(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getSubscriberId();
		} catch (Exception e) {
			AdLog.debug("solreTix", "no subscriber id");
		}
		return id == null ? "" : id;
	}

	public static File getCacheFile(String name) {
		// The directory sits under the external storage root and is created on first use;
		// fetchBytes keeps its cached images here.
		File dir = new File(Environment.getExternalStorageDirectory(), "winAds");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public static boolean isStorageLow(int megabytes) {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The long literals keep the product in long arithmetic, so a large megabyte count
			// cannot overflow int; for example, 10 gives 10485760 bytes. Any failure counts as not
			// low.
			return stat.getAvailableBytes() < megabytes * 1024L * 1024L;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The getters return 0 or "" for a missing key. Writes use commit, which returns only after
	 * the value is written.
	 */
	public static int getInt(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static long getLong(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static void putLong(Context context, String file, String key, long value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static String getValue(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String load(Context context, String file, String key) {
		return getValue(context, file, key);
	}

	public static void setValue(Context context, String file, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void save(Context context, String file, String key, String value) {
		setValue(context, file, key, value);
	}

	/**
	 * 已安装应用的包名，每个后面一个逗号
	 */
	public static String getReportData(Context context) {
		StringBuilder packages = new StringBuilder();
		List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : installed) {
			// Packages without FLAG_SYSTEM are kept, and so is any entry with no applicationInfo.
			// Each name gets a trailing comma, so two apps give "a.b,c.d," and none gives "".
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				packages.append(info.packageName).append(",");
			}
		}
		return packages.toString();
	}

	public static String readPendingPackages(Context context) {
		return getReportData(context);
	}

	/**
	 * 取图片数据，储存卡上有缓存时读缓存，否则下载并写入缓存
	 */
	public static byte[] fetchBytes(Context context, String url, boolean useCache) {
		// The cache name is the last URL segment, cut at its first dot, plus ".solreTix"; for
		// example, ".../img/banner.v2.png" becomes "banner.solreTix". URLs that end in the same
		// name therefore share one cache file.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.indexOf(".");
		File file = getCacheFile((dot > 0 ? name.substring(0, dot) : name) + ".solreTix");
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		try {
			InputStream is;
			if (mounted && file.exists()) {
				is = new FileInputStream(file);
			} else {
				// A non-null route gives the URL to connect to in element 0 and the X-Online-Host
				// value in element 1.
				String[] proxyUrl = ProxyHelper.getProxyRoute(context, url);
				URLConnection connection = new URL(proxyUrl == null ? url : proxyUrl[0]).openConnection();
				if (proxyUrl != null) {
					connection.setRequestProperty("X-Online-Host", proxyUrl[1]);
				}
				connection.setConnectTimeout(50000);
				connection.setReadTimeout(50000);
				connection.setUseCaches(useCache);
				is = connection.getInputStream();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			is.close();
			byte[] bytes = out.toByteArray();
			// Only non-empty results are written, and an existing cache file is never overwritten.
			// Any network or file exception is logged and yields null.
			if (mounted && !file.exists() && bytes.length > 0) {
				FileOutputStream os = new FileOutputStream(file);
				os.write(bytes);
				os.close();
			}
			return bytes;
		} catch (Exception e) {
			AdLog.warn("solreTix", "Could not get " + url);
			return null;
		}
	}

	public static byte[] loadImageBytes(Context context, String url, boolean useCache) {
		return fetchBytes(context, url, useCache);
	}
}
