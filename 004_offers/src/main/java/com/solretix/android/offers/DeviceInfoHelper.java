package com.solretix.android.offers;

import com.solretix.android.adwall.util.AppPrefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

class DeviceInfoHelper {

	static boolean isNetworkConnected(Context context) {
		return AppPrefs.isNetworkAvailable(context);
	}

	/** A device running a build signed with the test keys. */
	static boolean isTestDevice(Context context) {
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	static boolean isRunningOnEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || "sdk".equals(Build.PRODUCT)
				|| "google_sdk".equals(Build.PRODUCT) || "goldfish".equals(Build.HARDWARE);
	}

	/** "1" (small) to "5" (large) by the screen width in pixels. */
	static String getScreenSizeCode(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if (width <= 240)
			return "1";
		if (width <= 320)
			return "2";
		if (width <= 480)
			return "3";
		if (width <= 720)
			return "4";
		return "5";
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	static boolean getPreferenceBoolean(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	static String getPreferenceString(Context context, String file, String key) {
		return AppPrefs.getValue(context, file, key);
	}

	static void savePreferenceString(Context context, String file, String key, String value) {
		AppPrefs.setValue(context, file, key, value);
	}

	static long getPreferenceLong(Context context, String file, String key) {
		return AppPrefs.getLong(context, file, key);
	}

	static void savePreferenceLong(Context context, String file, String key, long value) {
		AppPrefs.putLong(context, file, key, value);
	}

	/** The packages of the installed apps that are not system apps. */
	static ArrayList<String> getUserAppPackages(Context context) {
		ArrayList<String> packages = new ArrayList<String>();
		List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : installed) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				packages.add(info.packageName);
		}
		return packages;
	}

	/** The packages of all installed apps, joined by ",". */
	static String getInstalledAppList(Context context) {
		StringBuilder list = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
			list.append(info.packageName).append(",");
		return list.toString();
	}

	static void showDialog(Context context, String title, String message, boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton("确定", new NoOpClickListener()).show();
	}

	static String getPublisherId(Context context) {
		return getPreferenceString(context, "UserId", "publisherId");
	}

	static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** DES of "deviceId#time" under the device id. */
	static String buildSignedTimestamp(Context context) {
		String imei = getDeviceId(context);
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return DesCipher.encrypt(imei + "#" + dateStr, imei);
	}

	static void writeSystemFile(String file, String text, Boolean append) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + file);
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				}
				FileWriter fw = new FileWriter(targetFile, append);
				fw.write(text);
				fw.flush();
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	static File getPictureFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddle/OFFERS/PICTURE");
		if (!dir.exists())
			dir.mkdirs();
		return new File(dir, name);
	}

	/** GETs the url; with cache set the bytes are kept as the picture file of its name. */
	static byte[] downloadData(Context context, String url, boolean cache) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			byte[] data = out.toByteArray();
			if (cache) {
				String name = url.substring(url.lastIndexOf('/') + 1);
				FileOutputStream file = new FileOutputStream(getPictureFile((name.indexOf('.') >= 0 ? name.substring(0, name.indexOf('.')) : name) + ".ddle"));
				file.write(data);
				file.close();
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	static int randomInRange(int min, int max) {
		return min + new Random().nextInt(max - min);
	}

	/** True when the external storage has at least mb megabytes free. */
	static boolean hasEnoughStorage(int mb) {
		return !AppPrefs.isStorageLow(mb);
	}

	static boolean isApkArchiveValid(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
