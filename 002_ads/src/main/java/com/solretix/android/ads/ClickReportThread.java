/*
 * Submits a click report off the UI thread, using the context, code and URL that AdViewHandler
 * stored on adView.
 */
package com.solretix.android.ads;

import com.solretix.android.adwall.util.SubmitType;

class ClickReportThread extends Thread {
	final AdView adView;

	ClickReportThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.submitReport(adView.context, adView.solreTixCode, adView.downloadUrl, SubmitType.CLICK.getValue());
	}
}
