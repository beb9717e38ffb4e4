package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final LoadingDialog parent;

	ProgressHandler(LoadingDialog parent) {
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		int total = msg.getData().getInt("total");
		parent.progressDialog.setProgress(total);
		if (total >= 100) {
			parent.progressDialog.dismiss();
			parent.ticker.setRunning(0);
		}
	}
}
