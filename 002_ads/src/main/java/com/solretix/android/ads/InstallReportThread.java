/*
 * Runs off the UI thread for an install broadcast. With a network, the pending package list is
 * posted without its last character, and only when it is not empty. The package is then taken out
 * of AdView.downloadedApps, and its install is reported only if an ad download had put it there.
 */
package com.solretix.android.ads;

import android.content.Context;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.RequestBuilder;

/**
 * Reports the pending installed packages, then the install of the received package.
 */
class InstallReportThread extends Thread {
	final ReciveInstallPackage receiver;
	final Context context;

	InstallReportThread(ReciveInstallPackage receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (AppPrefs.isNetworkAvailable(context)) {
				String packages = AppPrefs.readPendingPackages(context);
				if (packages.length() > 0) {
					AdView.postToServer("http://ads.example/adreq/pn.action" + RequestBuilder.buildQueryString(context),
							packages.substring(0, packages.length() - 1));
				}
			}
			// remove both reads and clears the entry, so a second broadcast for the same package
			// reports nothing.
			String downloadUrl = (String) AdView.downloadedApps.remove(receiver.packageName);
			if (downloadUrl != null) {
				AdView.reportInstall(downloadUrl, receiver.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
