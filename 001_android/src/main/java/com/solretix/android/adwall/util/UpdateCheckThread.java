/*
 * Background thread that asks the ad server whether the host app has a newer version. It reads the
 * app's own package info, builds request parameters from it and calls the update endpoint. A reply
 * of the form newVersion|downloadAddress is packed into a Bundle with the installed version name
 * and sent to MessageHub.handler, with the Context as the message object, using the keys
 * UpdateMessageHandler reads.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.solretix.android.wall.AdRequester;

final class UpdateCheckThread extends Thread {

	final Context context;

	UpdateCheckThread(Context context) {
		super();
		this.context = context;
	}

	public void run() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without package info there is nothing to report or compare, so the check ends after
			// printing the stack trace.
			return;
		}
		String params = AdRequester.buildPackageParams(context, packageInfo);
		String result = AdRequester.requestUrl(context,
				"http://www.adserver.example/adreq/updateApp.action", params);
		AdLog.debug("updateLog", "UpdageApp is  " + result);
		if (result != null && !result.equals("error")) {
			Message message = Message.obtain();
			// The pipe is escaped because split takes a regex; a reply "2.1|apkpath" gives
			// arr[0]="2.1" and arr[1]="apkpath", while a reply with no pipe gives one element and
			// nothing is sent.
			String[] arr = result.split("\\|");
			Bundle bundle = new Bundle();
			if (arr.length > 1) {
				bundle.putString("versionName", arr[0]);
				bundle.putString("appUrl", arr[1]);
				bundle.putString("oldVersion", packageInfo.versionName);
				message.setData(bundle);
				// The receiving handler casts obj back to Context to build its dialog.
				message.obj = context;
				MessageHub.handler.sendMessage(message);
			}
		}
	}
}
