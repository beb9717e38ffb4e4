package com.solretix.android.ads;

/**
 * Acts on the clicked ad once its zoom has ended, and lets the ad take the next click.
 */
class ClickResetTask implements Runnable {
	final AdContainer container;

	ClickResetTask(AdContainer container) {
		this.container = container;
	}

	public void run() {
		container.clicked = false;
		container.adData.dispatch(container.handler);
	}
}
