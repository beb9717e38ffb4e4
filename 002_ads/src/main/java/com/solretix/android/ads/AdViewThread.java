package com.solretix.android.ads;

import com.solretix.android.adwall.util.RequestBuilder;

/**
 * Records the first run of the SDK; the server answers "330003" once it has it.
 */
class AdViewThread extends Thread {
	final AdView adView;

	AdViewThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		try {
			AdView.postToServer("http://ads.example/adreq/upinfo.action", RequestBuilder.getDeviceInfo(AdView.appContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
