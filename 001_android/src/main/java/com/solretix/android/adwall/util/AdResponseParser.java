/*
 * Turns one ad server reply, a flat JSON object, into an AdInfo, and returns null for a null,
 * blank or unparseable reply. title and packageName are required: getString throws when either is
 * missing, and the whole ad is then logged and dropped. Every other key falls back to an empty
 * string, except subtitle and clickUrl, which default to "0".
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;

import org.json.JSONObject;

/**
 * 解析广告：一个 JSON 对象，键名即 AdInfo 的字段名
 */
public class AdResponseParser {

	public static AdInfo parse(String response) {
		if (response == null || response.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			AdInfo ad = new AdInfo();
			ad.setTitle(json.getString("title"));
			ad.setSubtitle(json.optString("subtitle", "0"));
			ad.setAdId(json.optString("adId"));
			ad.setLinkUrl(json.optString("linkUrl"));
			ad.setIconUrl(json.optString("iconUrl"));
			ad.setPackageName(json.getString("packageName"));
			ad.setAppName(json.optString("appName"));
			ad.setVersionName(json.optString("versionName"));
			ad.setFileSize(json.optString("fileSize"));
			ad.setDownloadUrl(json.optString("downloadUrl"));
			ad.setDescription(json.optString("description"));
			ad.setImageUrl(json.optString("imageUrl"));
			ad.setMd5(json.optString("md5"));
			ad.setTrackingUrl(json.optString("trackingUrl"));
			ad.setClickUrl(json.optString("clickUrl", "0"));
			return ad;
		} catch (Exception e) {
			AdLog.warn("solreTix", "bad ad: " + response);
			return null;
		}
	}
}
