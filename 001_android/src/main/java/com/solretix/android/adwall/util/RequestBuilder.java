package com.solretix.android.adwall.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.URLEncoder;

import com.solretix.android.wall.AdRequester;

/**
 * 生成上报的请求内容：设备参数 imei, moblieType, os_name, pn, version 加上各上报自己的参数
 */
public class RequestBuilder {

	public static String clientInfo = "";

	public static boolean testMode = false;

	public static void init(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			clientInfo = info.packageName + "," + info.versionName + "," + info.versionCode;
		} catch (Exception e) {
			clientInfo = context.getPackageName();
		}
	}

	public static String getDeviceInfo(Context context) {
		return "imei=" + encode(AppPrefs.getDeviceId(context)) + "&moblieType="
				+ encode(Build.MODEL.replaceAll(" ", "")) + "&os_name=1&pn="
				+ encode(context.getPackageName()) + "&version=" + AdRequester.sdkVersion;
	}

	/**
	 * 展示、详情、点击上报 (up.action)
	 */
	public static String buildStatRequest(Context context, String codes, String ids, int submitType, int adType) {
		return getDeviceInfo(context) + "&code=" + encode(codes) + "&id=" + encode(ids)
				+ "&submitType=" + submitType + "&adType=" + adType;
	}

	public static String buildStatMessage(Context context, String codes, String ids, int submitType, int adType) {
		return buildStatRequest(context, codes, ids, submitType, adType);
	}

	public static String buildSubmitRequest(Context context, String codes, String ids, int submitType, int adType) {
		return buildStatRequest(context, codes, ids, submitType, adType);
	}

	/**
	 * 下载 "d"、安装 "s" 上报 (ue.action)
	 */
	public static String buildEventRequest(Context context, String key, String event, String apkPackage, String adType) {
		return getDeviceInfo(context) + "&id=" + encode(key) + "&event=" + event
				+ "&package=" + encode(apkPackage) + "&adType=" + adType;
	}

	public static String buildInstallMessage(Context context, String key, String event, String apkPackage, String adType) {
		return buildEventRequest(context, key, event, apkPackage, adType);
	}

	public static String buildUeParams(Context context, String key, String event, String apkPackage, String adType) {
		return buildEventRequest(context, key, event, apkPackage, adType);
	}

	public static String buildQueryString(Context context) {
		return "?" + getDeviceInfo(context);
	}

	/**
	 * 开发者 id：AndroidManifest.xml 的 <application> 下 meta-data SOLRETIX_PUBLISHER_ID，没有时为 null
	 */
	public static String getPublisherId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("SOLRETIX_PUBLISHER_ID") != null) {
				return info.metaData.get("SOLRETIX_PUBLISHER_ID").toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
