package com.solretix.android.wall;

/**
 * Posts a download event of the wall to the ue endpoint. Errors are printed only.
 */
class UploadEventThread extends Thread {
	final MoreAdActivity activity;
	final String data;

	UploadEventThread(MoreAdActivity activity, String data) {
		this.activity = activity;
		this.data = data;
	}

	public void run() {
		try {
			Adview.postToServer(MoreAdActivity.appContext, "http://ads.example/adreq/ue.action", this.data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
