/*
 * Builds an event request from the download URL, the package name and the banner type's value, and
 * posts it with AdView.postToServer off the UI thread; any exception is printed and dropped.
 */
package com.solretix.android.ads;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.RequestBuilder;

/**
 * Reports the install ("s") of an app that an ad downloaded.
 */
class AdReportThread extends Thread {
	final String downloadUrl;
	final String packageName;

	AdReportThread(String downloadUrl, String packageName) {
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			AdView.postToServer("http://adserver.example/adreq/adreq/ue.action?uid=3",
					RequestBuilder.buildEventRequest(AdView.appContext, downloadUrl, "s", packageName,
					AdType.BANNER.getValue() + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
