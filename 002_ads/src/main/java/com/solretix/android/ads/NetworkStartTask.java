/*
 * A Runnable tied to a container whose run does nothing when posted.
 */
package com.solretix.android.ads;

class NetworkStartTask implements Runnable {
	final AdContainer container;

	NetworkStartTask(AdContainer container) {
		this.container = container;
	}

	public void run() {
	}
}
