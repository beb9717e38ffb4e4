package com.solretix.android.adwall.push;

import android.os.Bundle;
import android.os.Message;

import com.solretix.android.adwall.util.AppPrefs;

class ImageLoadThread extends Thread {
final PushContentActivity activity;
final String url;
final Bundle bundle;
final Message message;
	ImageLoadThread(PushContentActivity activity, String url, Bundle bundle, Message message) {
	    this.activity = activity;
	    this.url = url;
	    this.bundle = bundle;
	    this.message = message;
	}

	public void run() {
	    activity.lookImageBytes = AppPrefs.fetchBytes(PushContentActivity.activeContext, url, true);
	    if (activity.messageHandler != null) {
	    	bundle.putByteArray("lookImage", activity.lookImageBytes);
	    	bundle.putString("sendAim", url);
	    	message.setData(bundle);
	    	activity.messageHandler.sendMessage(message);
	    }
	}
}
