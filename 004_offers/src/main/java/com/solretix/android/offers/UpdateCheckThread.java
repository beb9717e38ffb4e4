/*
 * Background thread that posts this app's package info to the update endpoint. When the decrypted
 * reply contains neither "error" nor "300000" and parses into at least two fields, it sends
 * SolretixUtil.handler the new version name, download URL and current version, with the context as
 * the message's obj.
 */
package com.solretix.android.offers;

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
		// 获取当前的版本名      
		PackageInfo  packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Without package info there is nothing to send, so the check ends without a message.
			return;
		}
		String requestParams = AdManager.buildUpdateRequest(context, packageInfo);
		String url = AdConfig.baseUrl + "a/r/updateApp.action";
		String response = AdHttpHelper.requestAd(context, url, requestParams);
		if(response != null){
			response = DesCipher.decryptFromBase64(response,
					AdManager.responseKey);
		}
		if (response != null && response.indexOf("error") == -1 && response.indexOf("300000")==-1) {
			Message message = Message.obtain();
			String[] versionArray = JsonUtils.parseTwoFieldArray(response);
			Bundle bundle = new Bundle();
			if (versionArray != null && versionArray.length>1) {
				bundle.putString("versionName", versionArray[0]);
				bundle.putString("appUrl",  versionArray[1]);
				bundle.putString("oldVersion", packageInfo.versionName);
				message.setData(bundle);
				// The receiving handler reads obj back as the Context it builds its dialog with.
				message.obj = context;
				SolretixUtil.handler.sendMessage(message);
			}
		}
	}

}
