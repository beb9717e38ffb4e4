package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.LocationHelper;
import com.solretix.android.adwall.util.RequestBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * AdFetcher contains all the methods for requesting a new ad.
 */
public class AdFetcher {
	/**
	 * Stays null unless assigned elsewhere; it is passed through to AdResponse.parse as given.
	 */
	private static String serverUrl = null;

	/**
	 * Holds the result of the latest loadAd call and is overwritten on every call, including with
	 * null.
	 */
	static AdResponse currentAd = null;

	/**
	 * Set once when the class loads, so the times logged by loadAd count from class load, not from
	 * the start of each request.
	 */
	static long startTime = System.currentTimeMillis();

	/**
	 * Applied separately to connect and to read, so one request can wait up to about 60 seconds.
	 */
	private static int timeoutMillis = 30000;

	/**
	 * Sent as the version parameter in every query built here.
	 */
	protected static String sdkVersion = "1.11.12.07";

	/**
	 * Request a new ad.
	 */
	public static AdResponse loadAd(Context context, Boolean isTestMode,
			String requestUrl, String adForm) {
		// Request new ad and save it into currentAd.
		// 1 生成获取广告的url 这里加入了对网络的判断 如果没有网络链接 从sp中获取广告
		String html = "";
		// When online and AdView.configured is set, a non-empty cached response is reused once
		// instead of fetching. Clearing the flag sends the next call to the network. Offline, the
		// cached response is the only source.
		if (AppPrefs.isNetworkAvailable(context)&&AdView.configured&&!"".equals(AppPrefs.getValue(context,
				"winadparams", "newad"))) {
			html=AppPrefs.getValue(context, "winadparams",
					"newad");
			AdView.configured=false;
		}else if (AppPrefs.isNetworkAvailable(context)) {
			html = buildUrl(context, isTestMode, requestUrl, adForm, "");
		} else {
			html = AppPrefs.getValue(context,
					"winadparams",
					"newad");
		}
		AdLog.debug("xhc","html is"+html);
		// 2 解析html 成 AdResponse
		if (html != null) {
			currentAd = AdResponse.parse(context, html, serverUrl);
			// Only a response that parses into an ad is cached, so a failed parse keeps the
			// previous cached response.
			if (currentAd != null) {
				// 写入sp 缓存
				AppPrefs.save(context,
						"winadparams",
						"newad", html);
			}
		} else {
			// HTML is null if no ad could be loaded.
			currentAd = null;
		}
		if (AdLog.isLoggable("solreTix", Log.INFO)) {
			long timeMillis = System.currentTimeMillis() - startTime;
			if (currentAd == null)
				AdLog.log("solreTix",
						"Server replied that no ads are available (" + timeMillis
								+ "ms)");
			else
				AdLog.log("solreTix",
						"Ad returned in " + timeMillis + "ms:  " + currentAd);
		}
		return currentAd;
	}

	/**
	 * 请求ad get 请求 请求结果参数
	 */
	public static AdInfo requestResult(Context context, Boolean isTestMode,
			String requestUrl, String adId) {
		// 1 生成获取广告的url 这里加入了对网络的判断
		String response = null;
		if (AppPrefs.isNetworkAvailable(context)) {
			// Offline, response stays null and is still handed to the parser.
			response = httpGet(context, requestUrl,buildQueryParams(context, isTestMode,adId));
		}
		AdLog.debug("xhc","html is"+response);
		// 2 解析请求结果参数 html 成 AdInfo
		AdInfo adInfo=AdResponseParser.parse(context,response);
		if (adInfo==null) {
			AdLog.debug("solreTix","you request result_message of ad is error");
			return null;
		}else {
			return adInfo;
		}
	}

	/**
	 * 生成获取广告参数 按照广告形式
	 * @param context 上下文
	 * @param isTestMode 是否测试模式
	 * @param adForm 广告形式
	 */
	private static String buildQueryParams(Context context, boolean isTestMode,
			String adForm) {
		String locationString = LocationHelper.loadLocationData(context);
		String locationToUse = "", latlng = "";
		if (!"".equals(locationString)) {
			// The expected location format is "name#lat,lng". Only the whole degrees of each
			// coordinate are kept, so "39.90,116.40" gives "39,116", which encodes to
			// "39%2C116". A part without a comma throws.
			String[] parts = locationString.split("#");
			if (parts.length > 1) {
				locationToUse = parts[0];
				String[] latlngarr = parts[1].split(",");
				latlng = latlngarr[0].split("\\.")[0] + ","
						+ latlngarr[1].split("\\.")[0];
			} else {
				locationToUse = locationString;
			}
			try {
				// UTF-8 is always supported by Java, so the empty catch is not reached in
				// practice.
				latlng = URLEncoder.encode(latlng, "UTF-8");
				locationToUse = URLEncoder.encode(locationToUse, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		String publisherId = RequestBuilder.getPublisherId(context);
		// A missing publisher ID stops the request before any network access.
		if (publisherId == null) {
			throw new IllegalStateException(
					"Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		String imei = AppPrefs.getDeviceId(context);
		String imsi = AppPrefs.getImsi(context);
		String pn = context.getPackageName();
		// Hash of the publisher ID, IMEI and package name concatenated in that order.
		String p_id = Md5Util.md5(publisherId + imei + pn);
		StringBuffer buffer = new StringBuffer();
		// The query starts with "?" and is appended directly to the base address by httpGet.
		// os_name is always "1".
		buffer.append("?").append("type=").append(
				RequestBuilder.isTestMode() ? 1 : 0).append("&").append(
				"version=").append(sdkVersion).append("&").append("moblieType=")
				.append(Build.MODEL.replaceAll(" ", "")).append("&").append(
						"imei=").append(imei).append("&").append("imsi=")
				.append(imsi).append("&").append("appId=").append(publisherId)
				.append("&").append("p_id=").append(p_id).append("&").append(
						"os_name=").append("1").append("&").append("pn=")
				.append(pn).append("&").append("location=").append(
						locationToUse).append("&").append("position=").append(
						latlng).append("&").append("auto=").append(adForm)
				.append("&").append("ad_form=").append(adForm);
		return buffer.toString();
	}

	/**
	 * Submit a request to the ad network.
	 * 
	 * @return A String of HTML content of the response ad.
	 * @param context
	 *            A Context to be used for network connections and information.
	 * @param isTestMode
	 *            Whether or not we are in test mode.
	 * @param requestUrl
	 *            The address the request is sent to.
	 */
	public static String buildUrl(Context context, Boolean isTestMode,
			String requestUrl, String adForm, String type) {
		// Returns the response body from httpGet, not a URL, and null when the request fails.
		String url = buildAdUrl(context, isTestMode, requestUrl, adForm);
		return httpGet(context, requestUrl, url);
	}

	/**
	 * Submit a request to the ad network.
	 * 
	 * @return A String of HTML content of the response ad.
	 * @param context
	 *            A Context to be used for network connections and information.
	 * @param url
	 *            The address the request is sent to.
	 * @param params
	 *            The query string appended to the address.
	 */
	static String httpGet(Context context, String url, String params) {
		// check that we have permissions to request online
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			// Only logs; the request is still attempted, and its failure is caught below and
			// yields null.
			Log
					.d("solreTix",
							"Cannot request an ad without Internet permissions!  "
									+ "Open manifest.xml and just before the final </manifest> tag "
									+ "add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
		}

		StringBuilder buffer = new StringBuilder();
		String ad = null;
		try {
			BufferedReader in = null;
			try {
				// get the contents from the server
				String wapUrl[] = null;
				// With a proxy, wapUrl[0] is the address actually opened and wapUrl[1] is sent as
				// the X-Online-Host header.
				wapUrl = ProxyHelper.getProxyForNetwork(context, url + params);
				AdLog.debug("solreTix","wapUrl is "+wapUrl);
				URL httpUrl;
				if (wapUrl != null) {
					httpUrl = new URL(wapUrl[0]);
				} else {
					httpUrl = new URL(url + params);
				}
				AdLog.debug("solreTix","The required address  of ad  is "+url+params);
				HttpURLConnection con = (HttpURLConnection) httpUrl
						.openConnection();

				if (wapUrl != null)
					con.setRequestProperty("X-Online-Host", wapUrl[1]);

				con.setConnectTimeout(timeoutMillis);
				con.setReadTimeout(timeoutMillis);
				in = new BufferedReader(new InputStreamReader(con
						.getInputStream()));
				String line = null;
				// readLine drops line terminators, so "a\nb" arrives as "ab".
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				// Assigned only after the whole body is read, so a failure partway returns null,
				// never a partial body.
				ad = buffer.toString();
				con.disconnect();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
			// Any failure (bad URL, timeout, HTTP error status) is logged, and the method returns
			// null.
			Log.w("solreTix", "Could not get ad from AdNetwork servers.", e);
		}
		return ad;
	}

	/**
	 * Build the URL to request an ad through the ad network.
	 * 
	 * @return The URL with all the parameters necessary of this particular
	 *         device.
	 * @param context
	 *            A Context to be used for network connections and information.
	 * @param isTestMode
	 *            Whether or not we are in test mode.
	 * @param requestUrl
	 *            Not used.
	 */
	static String buildAdUrl(Context context, Boolean isTestMode,
			String requestUrl, String adId) {
		String locationString = LocationHelper.loadLocationData(context);
		String locationToUse = "", latlng = "";
		// Screen density factor, for example 1.5, sent as pz=1.5.
		float scale = context.getResources().getDisplayMetrics().density;
		if (!"".equals(locationString)) {
			String[] parts = locationString.split("#");
			if (parts.length > 1) {
				locationToUse = parts[0];
				String[] latlngarr = parts[1].split(",");
				latlng = latlngarr[0].split("\\.")[0] + ","
						+ latlngarr[1].split("\\.")[0];
			} else {
				locationToUse = locationString;
			}
			try {
				latlng = URLEncoder.encode(latlng, "UTF-8");
				locationToUse = URLEncoder.encode(locationToUse, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		String publisher = RequestBuilder.getPublisherId(context);
		if (publisher == null) {
			throw new IllegalStateException(
					"Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		String imei = AppPrefs.getDeviceId(context);
		String imsi = AppPrefs.getImsi(context);
		String pn = context.getPackageName();
		String p_id = Md5Util.md5(publisher + imei + pn);
		StringBuffer buffer = new StringBuffer();
		// Same device fields as buildQueryParams, plus ad_id and pz.
		buffer.append("?").append("type=").append(
				RequestBuilder.isTestMode() ? 1 : 0).append("&").append(
				"version=").append(sdkVersion).append("&").append("moblieType=")
				.append(Build.MODEL.replaceAll(" ", "")).append("&").append(
						"imei=").append(imei).append("&").append("imsi=")
				.append(imsi).append("&").append("appId=").append(publisher)
				.append("&").append("ad_id=").append(adId).append("&").append(
						"location=").append(locationToUse).append("&").append(
						"p_id=").append(p_id).append("&").append("os_name=")
				.append("1").append("&").append("position=").append(latlng)
				.append("&").append("pn=").append(pn).append("&").append("pz=")
				.append(scale);
		return buffer.toString();
	}

	/**
	 * Builds the query that reports the host app's package and version. A null versionName is
	 * appended as the text "null".
	 */
	static String buildVersionQuery(Context context, PackageInfo packageInfo) {
		String publisher = RequestBuilder.getPublisherId(context);

		if (publisher == null) {
			throw new IllegalStateException(
					"Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("?").append("version=").append(sdkVersion).append("&")
				.append("appId=").append(publisher).append("&").append(
						"pname=").append(packageInfo.packageName).append("&")
				.append("versionName=").append(packageInfo.versionName).append(
						"&").append("versionCode=").append(
						packageInfo.versionCode).append("&").append(
						"os_name=").append("1");
		return buffer.toString();
	}
}
