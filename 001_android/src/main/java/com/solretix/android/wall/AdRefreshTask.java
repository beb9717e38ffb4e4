/*
 * Timer task that asks the Adview for a fresh ad on each run.
 */
package com.solretix.android.wall;

import java.util.TimerTask;

/**
 * 定时刷新闪屏
 */
class AdRefreshTask extends TimerTask {
	final Adview adview;

	AdRefreshTask(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		adview.requestFreshAd();
	}
}
