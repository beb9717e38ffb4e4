/*
 * Sends the queued show reports as one batch, then a click report for the current ad, both through
 * AdView.submitServerRequest.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.adwall.util.SubmitType;

class StatsReportThread extends Thread {
	final ClickHandler owner;
	StatsReportThread(ClickHandler owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if (AdView.pendingShowStats.size() > 0) {
			StringBuffer targets = new StringBuffer();
			StringBuffer keys = new StringBuffer();
			// Entries are target/key pairs joined with trailing commas: pairs (a,k1) and (b,k2)
			// give "a,b," and "k1,k2,". The list is cleared before the batch is sent.
			for (int i = 0; i < AdView.pendingShowStats.size(); i++) {
				targets.append(AdView.pendingShowStats.get(i)[0]).append(",");
				keys.append(AdView.pendingShowStats.get(i)[1]).append(",");
			}
			AdView.pendingShowStats.clear();
			owner.adView.submitServerRequest(owner.adView.getContext(),
					targets.toString(), keys.toString(),
					SubmitType.SHOW.getValue());
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The click report uses the static appContext, while the batch uses the view's own
		// context.
		if (owner.adView.currentAd != null) {
			owner.adView.submitServerRequest(AdView.appContext,
					owner.adView.currentAd.target, owner.adView.currentAd.adKey,
					SubmitType.CLICK.getValue());
		}
	}
}
