/*
 * Builds an AdInfo from a server response string through AdResponseParser and gives instances
 * equality based on getKey. parse returns null for a null or empty response, for a null parse
 * result and for any exception. On success it also stores the context in the static appContext,
 * which all instances share.
 */
package com.solretix.android.wall;

import android.content.Context;

import com.solretix.android.adwall.util.AdResponseParser;
import com.solretix.android.banner.ads.AdLog;

class AdInfo {
	private static int timeout = 50000;
	private Context context;
	private static Context appContext;
	protected String adId;
	private String title;
	protected String subtitle;
	protected String downloadUrl;
	protected String iconUrl;
	protected String versionName;
	private String description;
	private String trackingUrl;
	private String linkUrl;
	protected String fileSize;
	private String imageUrl;
	protected String packageName;
	protected String bannerUrl;
	protected String md5;

	public static AdInfo parse(Context context, String response, String extra) {
		if (response != null && !response.equals("")) {
			AdInfo info = new AdInfo();
			info.context = context;
			appContext = context;

			try {
				com.solretix.android.adwall.util.AdInfo data = AdResponseParser.parse(response);
				AdLog.log("AdSdk", "the ad result_message is  " + response);
				if (data == null) {
					AdLog.log("AdSdk", "you request result_message of ad is error");
					return null;
				} else {
					// The fields do not take the getters of the same name: title takes the parsed
					// image URL, imageUrl takes the parsed package name, and downloadUrl takes the
					// parsed title, so getKey returns the parsed title.
					info.bannerUrl = data.getLinkUrl();
					info.title = data.getImageUrl();
					info.packageName = data.getAppName();
					info.iconUrl = data.getIconUrl();
					info.trackingUrl = data.getDownloadUrl();
					info.imageUrl = data.getPackageName();
					info.linkUrl = data.getSubtitle();
					info.adId = data.getAdId();
					info.downloadUrl = data.getTitle();
					info.subtitle = data.getDescription();
					info.versionName = data.getVersionName();
					info.fileSize = data.getFileSize();
					info.md5 = data.getMd5();
					return info;
				}
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	private AdInfo() {
	}

	public String getTitle() {
		return this.title;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getLinkUrl() {
		return this.linkUrl;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getKey() {
		return this.downloadUrl;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * A null key becomes an empty string, so equals and hashCode compare key text, and two
	 * instances with null keys are equal and share a hash code.
	 */
	public String toString() {
		String key = this.getKey();
		if (key == null) {
			key = "";
		}

		return key;
	}

	public boolean equals(Object other) {
		if (other instanceof AdInfo) {
			AdInfo otherInfo = (AdInfo) other;
			return this.toString().equals(otherInfo.toString());
		} else {
			return false;
		}
	}

	public int hashCode() {
		return this.toString().hashCode();
	}
}
