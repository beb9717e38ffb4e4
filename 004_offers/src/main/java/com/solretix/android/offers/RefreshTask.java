package com.solretix.android.offers;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final AlarmTask task;

	RefreshTask(AlarmTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.receiver.startNextTask(task.context);
	}
}
