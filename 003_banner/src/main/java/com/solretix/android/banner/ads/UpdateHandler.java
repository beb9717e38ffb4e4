/*
 * Shows an update dialog from a message built by UpdateCheckThread; msg.obj must be a Context, and
 * the bundle must hold versionName, oldVersion and appUrl.
 */
package com.solretix.android.banner.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Context context = (Context) msg.obj;
		Bundle bundle = msg.getData();
		String versionName = bundle.getString("versionName");
		String oldVersion = bundle.getString("oldVersion");
		String downloadUrl = bundle.getString("appUrl"); 
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message = null;
		// An empty versionName gives a generic prompt; otherwise the prompt names the new and the
		// current versions.
		if(versionName.equals("")) {
			message = "检测到有新版本发布，是否更新？";
		}
		else  {
			message = "检测到有新版本" + versionName + "发布，当前版本" + oldVersion + ",是否更新？";
		}
		// Only the positive button acts, through UpdateDialogListener; the negative button has no
		// listener and just closes the dialog.
		builder.setTitle("更新提示").setMessage(message).setPositiveButton("更新", new UpdateDialogListener(this, context, downloadUrl, appName)).setNegativeButton("取消", null).create();
		builder.show();
	}
}
