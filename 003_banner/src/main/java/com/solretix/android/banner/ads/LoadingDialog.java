package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.solretix.android.ads.ProgressHandler;

public class LoadingDialog {
	final Context context;
	public ProgressDialog progressDialog;
	public ProgressTicker loadThread;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public Dialog create() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		loadThread = new ProgressTicker(this, new ProgressHandler(this));
		loadThread.start();
		return progressDialog;
	}
}
