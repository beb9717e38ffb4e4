package com.solretix.android.banner.ads;

import android.content.Context;

class SubmitThread extends Thread {
	final Context context;
	final String url;
	final String data;

	SubmitThread(Context context, String url, String data) {
		this.context = context;
		this.url = url;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			AdView.postToServer(context, url, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
