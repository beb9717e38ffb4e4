/*
 * Background thread that stores a loaded page. While the activity is active and not downloading,
 * it clears the saved list and page tables and sets active to false, so later runs leave those
 * tables uncleared. It then replaces the AdInfosSlidingPic rows with adItems, saves the batch
 * under the current page number and records that page with adType.
 */
package com.solretix.android.wall;

import java.util.ArrayList;

class StatsReportThread extends Thread {
	final ArrayList items;
	final MoreAdLoadThread holder;

	StatsReportThread(MoreAdLoadThread holder, final ArrayList items) {
		this.holder = holder;
		this.items = items;
	}

	public void run() {
		if (this.holder.activity.active && !this.holder.activity.downloading) {
			WallDatabase.clearTable(MoreAdActivity.appContext, "AdInfoMore");
			WallDatabase.clearTable(MoreAdActivity.appContext, "page");
			this.holder.activity.active = false;
		}

		WallDatabase.clearTable(MoreAdActivity.appContext, "AdInfosSlidingPic");
		WallDatabase.saveAds(MoreAdActivity.appContext, this.items, "AdInfoMore", this.holder.activity.page + "");
		WallDatabase.saveAds(MoreAdActivity.appContext, this.holder.activity.adItems, "AdInfosSlidingPic", "");
		// The page number is stored as the page marker alongside adType.
		WallDatabase.savePage(MoreAdActivity.appContext, this.holder.activity.page + "", this.holder.activity.adType);
	}
}
