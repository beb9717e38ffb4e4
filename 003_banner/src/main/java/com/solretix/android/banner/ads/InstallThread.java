/*
 * Off the UI thread, reports an install: the key stored for the package in AdView.downloadingApps
 * goes into an "s" event with type "1" and is posted.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

import com.solretix.android.adwall.util.RequestBuilder;

class InstallThread extends Thread {
	final ReciveInstallPackage receiver;
	final Context context;

	InstallThread(ReciveInstallPackage receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String key = AdView.downloadingApps.get(receiver.packageName);
			String data = RequestBuilder.buildEventRequest(context, key, "s", receiver.packageName, "1");
			AdView.postToServer(context, "http://ads.example/adreq/ue.action", data);
			// Removal follows the post, so a post that throws leaves the entry in place for a
			// later broadcast.
			AdView.downloadingApps.remove(receiver.packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
