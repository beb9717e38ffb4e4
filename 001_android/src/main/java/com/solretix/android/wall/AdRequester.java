/*
 * Sends GET requests to the ad server and returns the body as a string. fetchAdHtml and
 * fetchAdResult both build their query in buildQueryParams, which joins RequestBuilder's device
 * prefix, the test flag, the ad id and a URL-encoded location. requestUrl does the transfer,
 * through ProxyHelper's route when one exists, and returns null on failure. fetchAdResult then
 * parses the body into an AdInfo.
 */
package com.solretix.android.wall;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.solretix.android.adwall.util.AdInfo;
import com.solretix.android.adwall.util.AdResponseParser;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.LocationHelper;
import com.solretix.android.adwall.util.ProxyHelper;
import com.solretix.android.adwall.util.RequestBuilder;

/**
 * 请求广告 (get 请求)
 */
public class AdRequester {

	public static String sdkVersion = "1.11.12.07";

	private static int timeoutMillis = 30000;

	/**
	 * 请求广告页面，返回服务器的原始内容，失败时返回 null
	 */
	public static String fetchAdHtml(Context context, Boolean isTestMode, String url, String key, int page, String type) {
		// The page number and command follow the shared parameters; for example, page 0 of "AD"
		// appends "&page=0&command=AD".
		return requestUrl(context, url, buildQueryParams(context, isTestMode.booleanValue(), key)
				+ "&page=" + page + "&command=" + type);
	}

	/**
	 * 请求一条广告，解析成 AdInfo，没有广告时返回 null
	 */
	public static AdInfo fetchAdResult(Context context, boolean isTestMode, String url, String adId) {
		String response = null;
		// When offline, no request is sent, so the parser receives null and returns null.
		if (AppPrefs.isNetworkAvailable(context)) {
			response = requestUrl(context, url, buildQueryParams(context, isTestMode, adId));
		}
		AdLog.debug("solreTix", "ad is " + response);
		return AdResponseParser.parse(response);
	}

	private static String buildQueryParams(Context context, boolean isTestMode, String adId) {
		String location = LocationHelper.loadLocationData(context);
		String encoded = "";
		try {
			encoded = URLEncoder.encode(location, "UTF-8");
		} catch (Exception e) {
		}
		// type is 1 in test mode and 0 otherwise, and the ad id is appended as given.
		return RequestBuilder.buildQueryString(context) + "&type=" + (isTestMode ? 1 : 0)
				+ "&ad_id=" + adId + "&location=" + encoded;
	}

	public static String buildPackageParams(Context context, PackageInfo packageInfo) {
		return "?version=" + sdkVersion + "&pname=" + packageInfo.packageName
				+ "&versionName=" + packageInfo.versionName + "&versionCode="
				+ packageInfo.versionCode + "&os_name=1";
	}

	/**
	 * get 请求 url + params，返回内容，失败时返回 null
	 */
	public static String requestUrl(Context context, String url, String params) {
		String body = null;
		BufferedReader in = null;
		try {
			// The route is worked out for the full URL with its params. When a route exists,
			// element 0 replaces that URL and element 1 goes into X-Online-Host.
			String[] proxyUrl = ProxyHelper.getProxyRoute(context, url + params);
			HttpURLConnection con = (HttpURLConnection) new URL(proxyUrl != null ? proxyUrl[0] : url + params)
					.openConnection();
			if (proxyUrl != null)
				con.setRequestProperty("X-Online-Host", proxyUrl[1]);
			con.setConnectTimeout(timeoutMillis);
			con.setReadTimeout(timeoutMillis);
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
			StringBuilder buffer = new StringBuilder();
			String line;
			// readLine strips line breaks, so a multi-line body comes back joined into one line.
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			body = buffer.toString();
			con.disconnect();
		} catch (Exception e) {
			AdLog.warn("solreTix", "Could not get " + url + ": " + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ignore) {
			}
		}
		return body;
	}
}
