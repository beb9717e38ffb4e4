/*
 * Serializable record for one offer, filled through setters and read through getters. Identity
 * rests on the key alone: equals compares keys, so two offers with the same key are equal whatever
 * their other fields. Ordering looks only at whether each status is INSTALLED, case-insensitively,
 * placing installed offers after the rest.
 */
package com.solretix.android.offers;

import java.io.Serializable;

/**
 * Raw Comparable: compareTo casts its argument, so an offer may only be compared with another
 * OfferInfo.
 */
public class OfferInfo implements Serializable, Comparable {
	private String appName = null;

	private String description = null;

	private String summary = null;

	private String status = null;

	private String imageUrl = null;

	private String downloadUrl = null;

	/**
	 * Starts as an empty string because equals calls key.equals directly; it must not be set to
	 * null.
	 */
	private String key = "";

	private String extra = null;

	private String packageName = null;

	private String versionName;

	private String updateTime;

	private int score;

	private String openUrl;

	private int level;

	private long timestamp;

	private String category;

	private String bannerUrl;

	private String iconPath;

	private String appId;

	private String appLink;

	private String link;

	private int offerType;

	private String shortDesc;

	private String detail;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public int getOfferType() {
		return offerType;
	}

	public void setOfferType(int offerType) {
		this.offerType = offerType;
	}

	public String getAppLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	/**
	 * These accessors are protected, so outside this package only subclasses can use them.
	 */
	protected String getShortDesc() {
		return shortDesc;
	}

	protected void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	protected String getCategory() {
		return category;
	}

	protected String getIconPath() {
		return iconPath;
	}

	protected void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	protected String getLink() {
		return link;
	}

	protected void setLink(String link) {
		this.link = link;
	}

	protected void setAppName(String appName) {
		this.appName = appName;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	protected void setSummary(String summary) {
		this.summary = summary;
	}

	protected void setStatus(String status) {
		this.status = status;
	}

	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	protected void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	protected void setKey(String key) {
		this.key = key;
	}

	protected void setExtra(String extra) {
		this.extra = extra;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	protected void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAppName() {
		return appName;
	}

	public String getDescription() {
		return description;
	}

	public String getSummary() {
		return summary;
	}

	public String getStatus() {
		return status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getKey() {
		return key;
	}

	public String getExtra() {
		return extra;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Returns 0 when both or neither status is INSTALLED, 1 when only this one is, and -1 when
	 * only the target is; for example, "installed" against "NEW" gives 1. A null status counts as
	 * not installed.
	 */
	public int compareStatus(OfferInfo target) {
		if ("INSTALLED".equalsIgnoreCase(status) == "INSTALLED".equalsIgnoreCase(target.status)) {
			return 0;
		}
		if ("INSTALLED".equalsIgnoreCase(status)) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Only keys are compared, so list lookups such as contains or indexOf match offers by key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj instanceof OfferInfo) {
			OfferInfo item = (OfferInfo) obj;
			if (key.equals(item.key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorting with this order moves installed offers to the end, and a stable sort keeps each
	 * group's relative order.
	 */
	@Override
	public int compareTo(Object obj) {
		return compareStatus((OfferInfo) obj);
	}

}
