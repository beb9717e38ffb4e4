/*
 * Posted to the UI thread; it stops loadingAnim only when it exists and is running.
 */
package com.solretix.android.wall;

/**
 * 停止loading动画
 */
class StopAnimRunnable implements Runnable {
	final Adview adview;

	StopAnimRunnable(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		if (adview.loadingAnim != null && adview.loadingAnim.isRunning()) {
			adview.loadingAnim.stop();
		}
	}
}
