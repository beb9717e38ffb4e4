/*
 * Background thread that reports an install for the activity's installedPackage. When online it
 * first sends the stored pending package string. Then, if adUrls still maps the package, it posts
 * a ue report built from the mapped URL and removes the entry. Any exception is printed.
 */
package com.solretix.android.wall;

import android.content.Context;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.RequestBuilder;

class PackageReportThread extends Thread {
	final Context context;
	final PackageAddedReceiver receiver;

	PackageReportThread(PackageAddedReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	public void run() {
		try {
			AdLog.log("WallDebug", "packageName---------------" + this.receiver.activity.installedPackage);
			if (AppPrefs.isNetworkAvailable(MoreAdActivity.appContext)) {
				String packages = AppPrefs.readPendingPackages(MoreAdActivity.appContext);
				if (packages.length() > 0) {
					// The last character is dropped before sending, so a string of length 4 sends
					// its first 3; an empty string skips the send.
					String trimmed = packages.substring(0, packages.length() - 1);
					MoreAdActivity.submitStatAsync(this.context,
							"http://ads.example/adreq/pn.action" + RequestBuilder.buildQueryString(MoreAdActivity.appContext), trimmed);
				}
			}

			if (MoreAdActivity.adUrls.containsKey(this.receiver.activity.installedPackage)) {
				String adUrl = (String) MoreAdActivity.adUrls.get(this.receiver.activity.installedPackage);
				// The parameters carry the stored ad URL, the letter s, the package name and the
				// sliding ad type's value as text.
				String params = RequestBuilder.buildUeParams(this.context, adUrl, "s", this.receiver.activity.installedPackage, AdType.SLIDING.getValue() + "");
				AdLog.log("WallDebug", "---------------" + params);
				Adview.postToServer(this.context, "http://ads.example/adreq/ue.action", params);
				// Removal follows the post, so if the post throws, the entry stays in adUrls.
				MoreAdActivity.adUrls.remove(this.receiver.activity.installedPackage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
