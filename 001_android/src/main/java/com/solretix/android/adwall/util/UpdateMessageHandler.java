/*
 * Shows an update prompt when an update message arrives on the Handler's thread. It takes the
 * Context from message.obj and the new version, installed version and download address from the
 * Bundle, loads the app's label, and wires the update button to an UpdateDownloadListener built
 * from them; cancel only dismisses.
 */
package com.solretix.android.adwall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateMessageHandler extends Handler {

	public void handleMessage(Message message) {
		Context context = (Context) message.obj;
		Bundle bundle = message.getData();
		String newVersion = bundle.getString("versionName"); 
		String oldVersion = bundle.getString("oldVersion");
		String url = bundle.getString("appUrl");
		String appName = context.getApplicationInfo()
				.loadLabel(context.getPackageManager()).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message_body = "";
		// An empty new version, as from a reply like "|apkpath", gets the generic prompt without
		// version numbers; a Bundle without the key gives null and throws here.
		if (newVersion.equals("")) {
			message_body = (new StringBuilder()).append("检测到有新版本发布，是否更新？")
					.toString();
		} else {
			message_body = (new StringBuilder()).append("检测到有新版本")
					.append(newVersion).append("发布，当前版本").append(oldVersion)
					.append("," + "是否更新？").toString();
		}
		builder.setTitle("更新提示").setMessage(message_body)
				.setPositiveButton("更新",
						new UpdateDownloadListener(this, context, url, appName))
				.setNegativeButton("取消", null).create();
		builder.show();
	}
}
