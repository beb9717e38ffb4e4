/*
 * Posts the given request data to the event endpoint through AdView.postToServer off the UI
 * thread; failures are only printed.
 */
package com.solretix.android.banner.ads;

class DownloadRegisterThread extends Thread {
	final AdView adView;
	final String data;

	DownloadRegisterThread(AdView adView, String data) {
		this.adView = adView;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			AdView.postToServer(AdView.appContext, "http://ads.example/adreq/ue.action", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
