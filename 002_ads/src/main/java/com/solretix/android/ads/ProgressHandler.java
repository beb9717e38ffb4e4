/*
 * Handler that sets the loading dialog's progress from each message's "total"; at 100 or above it
 * dismisses the dialog and calls setRunning(0) on the loading thread.
 */
package com.solretix.android.ads;

import android.os.Handler;
import android.os.Message;

import com.solretix.android.banner.ads.LoadingDialog;

public class ProgressHandler extends Handler {
	final LoadingDialog parent;

	public ProgressHandler(LoadingDialog loadingDialog) {
		this.parent = loadingDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message without "total" reads as 0.
		int total = msg.getData().getInt("total");
		parent.progressDialog.setProgress(total);
		if (total >= 100) {
			parent.progressDialog.dismiss();
			parent.loadThread.setRunning(0);
		}
	}
}
