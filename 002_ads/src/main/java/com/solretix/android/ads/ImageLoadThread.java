/*
 * Downloads the bytes at the ad's click URL and keeps them on the ad, so a later dispatch skips
 * the load. It then sends the message that dispatch prepared, with "lookImage" and "sendAim" set.
 * The bytes may be null.
 */
package com.solretix.android.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ImageLoadThread extends Thread {
	final AdInfo ad;
	final Handler handler;
	final Bundle bundle;
	final Message message;

	ImageLoadThread(AdInfo ad, Handler handler, Bundle bundle, Message message) {
		this.ad = ad;
		this.handler = handler;
		this.bundle = bundle;
		this.message = message;
	}

	public void run() {
		ad.image = AdInfo.loadBytes(ad.clickUrl, true);
		bundle.putByteArray("lookImage", ad.image);
		bundle.putString("sendAim", ad.clickUrl);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
