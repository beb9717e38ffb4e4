/*
 * Fetches the bytes at the response's click URL through AppPrefs.fetchBytes, with caching on, and
 * keeps them in lookImage. It then sends the prepared message with the bytes under "lookImage" and
 * the URL under "sendAim". The fetch runs off the UI thread, and the handler receives the result.
 */
package com.solretix.android.banner.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.adwall.util.AppPrefs;

class ImageLoadThread extends Thread {
	final AdResponse response;
	final Handler handler;
	final Bundle bundle;
	final Message message;

	ImageLoadThread(AdResponse response, Handler handler, Bundle bundle, Message message) {
		this.response = response;
		this.handler = handler;
		this.bundle = bundle;
		this.message = message;
	}

	@Override
	public void run() {
		response.lookImage = AppPrefs.fetchBytes(AdResponse.appContext, response.clickUrl, true);
		bundle.putByteArray("lookImage", response.lookImage);
		bundle.putString("sendAim", response.clickUrl);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
