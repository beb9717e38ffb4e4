/*
 * Fetches an image's bytes through the on-card cache and keeps them on the activity. It then sends
 * the given message to the activity's actionHandler, with the bytes under "lookImage" and the URL
 * under "sendAim"; a failed fetch sends null bytes.
 */
package com.solretix.android.wall;

import android.os.Bundle;
import android.os.Message;

import com.solretix.android.adwall.util.AppPrefs;

/**
 * Loads the big image of action 2 and hands it to the action handler.
 */
class ImageLoadThread extends Thread {
	final MoreAdActivity activity;
	final String url;
	final Bundle bundle;
	final Message message;

	ImageLoadThread(MoreAdActivity activity, String url, Bundle bundle, Message message) {
		this.activity = activity;
		this.url = url;
		this.bundle = bundle;
		this.message = message;
	}

	public void run() {
		activity.imageBytes = AppPrefs.loadImageBytes(MoreAdActivity.appContext, url, true);
		bundle.putByteArray("lookImage", activity.imageBytes);
		bundle.putString("sendAim", url);
		message.setData(bundle);
		activity.actionHandler.sendMessage(message);
	}
}
