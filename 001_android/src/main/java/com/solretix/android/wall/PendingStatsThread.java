package com.solretix.android.wall;

import com.solretix.android.adwall.util.SubmitType;

/**
 * Sends the show stats of the queued top-banner entries, as "a,b," lists, and empties the queue.
 */
class PendingStatsThread extends Thread {
	final MoreAdActivity activity;

	PendingStatsThread(MoreAdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		StringBuffer codes = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < MoreAdActivity.pendingAds.size(); i++) {
			codes.append(((String[]) MoreAdActivity.pendingAds.get(i))[0]).append(",");
			ids.append(((String[]) MoreAdActivity.pendingAds.get(i))[1]).append(",");
		}
		MoreAdActivity.pendingAds.clear();
		MoreAdActivity.submitStat(MoreAdActivity.appContext, codes.toString(), ids.toString(), SubmitType.SHOW.getValue());
	}
}
