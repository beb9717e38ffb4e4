/*
 * A Runnable tied to a container whose run does nothing when posted.
 */
package com.solretix.android.ads;

class NetworkEndTask implements Runnable {
	final AdContainer container;

	NetworkEndTask(AdContainer container) {
		this.container = container;
	}

	public void run() {
	}
}
