package com.solretix.android.ads;

/**
 * Acts on the clicked ad once its zoom has ended.
 */
class ClickResetTask implements Runnable {
	final AdContainer container;

	ClickResetTask(AdContainer container) {
		this.container = container;
	}

	public void run() {
		container.adData.dispatch(container.handler);
	}
}
