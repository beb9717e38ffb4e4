/*
 * The thread empties Adview.pendingAds while holding its lock. Element 0 of each row goes into a
 * codes string and element 1 into an ids string, each value followed by a comma. Both strings are
 * then submitted as SHOW statistics.
 */
package com.solretix.android.wall;

import com.solretix.android.adwall.util.SubmitType;

class ShowStatsUploadThread extends Thread {
	final SlideInAnimator host;

	ShowStatsUploadThread(final SlideInAnimator host) {
		this.host = host;
	}

	@Override
	public void run() {

		StringBuffer codes = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		synchronized (Adview.pendingAds) {
			for (int i = 0; i < Adview.pendingAds.size(); i++) {
				codes.append(((String[]) Adview.pendingAds.get(i))[0])
						.append(",");
				ids.append(((String[]) Adview.pendingAds
						.get(i))[1]).append(",");
			}
			// Clearing inside the same lock means rows added later are kept for the next upload.
			// With an empty list, two empty strings are submitted.
			Adview.pendingAds.clear();
		}
		Adview.submitStatistics(host.holder.adview.getContext(),
				codes.toString(), ids.toString(), SubmitType.SHOW
						.getValue());
	}
}
