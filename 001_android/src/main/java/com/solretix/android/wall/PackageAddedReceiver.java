/*
 * Handles package-added broadcasts. It stores the bare package name on the activity. For a package
 * that MoreAdActivity.adUrls contains, it starts a PackageReportThread and, when
 * Adview.serverReady is set, launches that app.
 */
package com.solretix.android.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageAddedReceiver extends BroadcastReceiver {
	final MoreAdActivity activity;

	PackageAddedReceiver(MoreAdActivity activity) {
		this.activity = activity;
	}

	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			this.activity.installedPackage = intent.getDataString();
			// strip the "package:" scheme
			int colonIndex = this.activity.installedPackage.indexOf(":");
			if (colonIndex > 0) {
				this.activity.installedPackage = this.activity.installedPackage.substring(colonIndex + 1);
			}

			if (MoreAdActivity.adUrls.containsKey(this.activity.installedPackage)) {
				(new PackageReportThread(this, context)).start();
				if (Adview.serverReady) {
					AppLauncher.launchApp(context, this.activity.installedPackage);
				}
			}
		}

	}
}
