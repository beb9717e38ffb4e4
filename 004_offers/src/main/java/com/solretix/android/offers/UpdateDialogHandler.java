/*
 * Shows an update prompt built from a message's bundle (versionName, oldVersion, appUrl), using
 * the message's obj as the Context. The confirm button hands the URL and the app's label to
 * UpdateClickListener, and cancel just closes the dialog.
 */
package com.solretix.android.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateDialogHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		Context context = (Context) msg.obj;
		Bundle bundle = msg.getData();
		String versionName = bundle.getString("versionName");
		String oldVersion = bundle.getString("oldVersion");
		String appUrl = bundle.getString("appUrl");
		String appName = context.getApplicationInfo().loadLabel(
				context.getPackageManager()).toString();

		AlertDialog.Builder updateDialog = new AlertDialog.Builder(context);
		String titleText = null;
		// An empty versionName gives the generic prompt; a null one would throw here, so senders
		// must always set it.
		if(versionName.equals("")){
			titleText = "检测到有新版本发布，是否更新？";
		} else {
			titleText = "检测到有新版本" + versionName + "发布，当前版本" + oldVersion
					+ ",是否更新？";
		}
		updateDialog.setTitle("更新提示").setMessage(titleText).setPositiveButton(
				"更新", new UpdateClickListener(this, context, appUrl, appName))
				.setNegativeButton("取消", null).create();
		updateDialog.show();
	}
}
