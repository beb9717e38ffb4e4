/*
 * Background thread that posts its data to the ue endpoint through Adview.postToServer, using the
 * static Adview.appContext. The adview field is only stored, and exceptions are printed.
 */
package com.solretix.android.wall;

class UeReportThread extends Thread {
	final String data;
	final Adview adview;

	UeReportThread(Adview adview, String data) {
		this.adview = adview;
		this.data = data;
	}

	public void run() {
		try {
			Adview.postToServer(Adview.appContext, "http://ads.example/adreq/ue.action", this.data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
