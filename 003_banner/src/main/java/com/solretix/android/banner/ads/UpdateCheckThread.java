/*
 * Asks the ad server whether a newer version of the host app exists. If one does, it passes the
 * offered version, the download URL and the current version to UpdateManager.updateHandler, with
 * the context as the message object.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Message;

final class UpdateCheckThread extends Thread {

	final Context context;
	
	UpdateCheckThread(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		String data = AdFetcher.buildVersionQuery(context, packageInfo);
		String reply = AdFetcher.httpGet(context, "http://adserver.example/adreq/updateApp.action", data);
		AdLog.info("solreTix","UpdageApp is  " + reply);
		// A null reply, "error" or "300000" ends the check without sending a message.
		if (reply == null || reply.equals("error")
				|| reply.equals("300000"))
			return;
		Message msg = Message.obtain();
		// A reply like "2.0|url" gives versionName "2.0" and appUrl "url"; a reply with fewer than
		// two parts sends nothing.
		String[] result = reply.split("\\|");
		Bundle bundle = new Bundle();
		if(result.length > 1) {
			bundle.putString("versionName", result[0]);
			bundle.putString("appUrl", result[1]);
			bundle.putString("oldVersion", packageInfo.versionName);
			msg.setData(bundle);
			msg.obj = context;
			UpdateManager.updateHandler.sendMessage(msg);
		}
	}
}
