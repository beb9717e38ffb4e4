/*
 * The task waits in 50 ms steps until adRows has rows or hasMore turns false. It then sets hasMore
 * back to true and sends adRows to the handler as message 1. An interrupt only prints its stack
 * trace, and the wait goes on.
 */
package com.solretix.android.wall;

import android.os.Message;

class AdListDispatchTask implements Runnable {
	final MoreAdActivity activity;

	AdListDispatchTask(final MoreAdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (activity.adRows.isEmpty() && activity.hasMore)
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		activity.hasMore = true;
		Message msg = Message.obtain();
		msg.obj = activity.adRows;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
