package com.solretix.android.banner.gif;

import android.os.Handler;
import android.os.Message;

class GifHandler extends Handler {
	final GifView view;

	GifHandler(GifView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
