package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	final Context context;
	ProgressDialog progressDialog;
	ProgressTicker ticker;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public Dialog create() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		ticker = new ProgressTicker(this, new ProgressHandler(this));
		ticker.start();
		return progressDialog;
	}
}
