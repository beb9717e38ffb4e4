/*
 * Timer task that cancels the receiver's second timer and clears the reference, so a later check
 * sees no timer.
 */
package com.solretix.android.offers;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final AlarmTask task;

	RefreshTask(AlarmTask task) {
		this.task = task;
	}

	// 本次任务结束，停止计时器
	@Override
	public void run() {
		if (task.receiver.secondTimer != null) {
			task.receiver.secondTimer.cancel();
			task.receiver.secondTimer = null;
		}
	}
}
