/*
 * Plain serializable holder for one advertised app: ad text and id, link, icon and image
 * addresses, apk package, name, version, size, download address, description, md5 and tracking and
 * click addresses, all kept as strings with getters and setters.
 */
package com.solretix.android.adwall.util;

import java.io.Serializable;

/**
 * No setter checks its input, so any field may be null or empty; the file size is kept as text, in
 * whatever unit or format the source supplied.
 */
public class AdInfo implements Serializable {
	private String title;
	private String subtitle;
	private String adId;
	private String linkUrl;
	private String iconUrl;
	private String packageName; // apk包名
	private String appName; // apk应用名称
	private String versionName; // apk应用版本
	private String fileSize; // apk应用文件大小
	private String downloadUrl; // apk应用下载地址
	private String description; // apk应用描述
	private String imageUrl;
	/**
	 * The checksum is only stored here; nothing in this class computes or compares it.
	 */
	private String md5;
	private String trackingUrl;
	private String clickUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

}
