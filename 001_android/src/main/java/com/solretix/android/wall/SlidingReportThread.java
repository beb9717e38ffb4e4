/*
 * Background thread that replaces the AdInfoSliding table's content with the adview's current
 * adList by clearing the table and then saving the list.
 */
package com.solretix.android.wall;

class SlidingReportThread extends Thread {
	final AdFetchThread holder;

	SlidingReportThread(AdFetchThread holder) {
		this.holder = holder;
	}

	public void run() {
		WallDatabase.clearTable(Adview.appContext, "AdInfoSliding");
		WallDatabase.saveAds(Adview.appContext, this.holder.adview.adList, "AdInfoSliding", "");
	}
}
