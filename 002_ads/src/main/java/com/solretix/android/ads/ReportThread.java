/*
 * Background thread that sends its url value to a fixed ad-server endpoint through
 * AdView.postToServer and prints the stack trace of any exception.
 */
package com.solretix.android.ads;

class ReportThread extends Thread {
	final AdView adView;
	final String url;
	ReportThread(AdView adView, String url) {
		this.adView = adView;
		this.url = url;
	}
	@Override
	public void run() {
		try {
			AdView.postToServer("http://adserver.example/adreq/adreq/ue.action?uid=3", url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
