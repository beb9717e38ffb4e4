/*
 * Timer callback that acts on the receiver's current alarm task, then writes the task's updated
 * show count and date back through OfferDatabase.updateAlarm.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

class AlarmTask extends TimerTask {

	final AlarmReceiver receiver;

	final Context context;

	AlarmTask(AlarmReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		receiver.recordAppLaunch(context, receiver.currentTask.packageName);
		if (receiver.secondTimer == null)
			receiver.secondTimer = new Timer();
		receiver.secondTimer.schedule(new RefreshTask(this), receiver.maxCount * 1000);
		// alreadyShow is stored as a decimal string, so "2" becomes "3"; the refresh is already
		// scheduled before this parse runs.
		receiver.currentTask.alreadyShow = Integer.parseInt(receiver.currentTask.alreadyShow)
				+ 1 + "";
		receiver.currentTask.nowDate = DeviceInfoHelper.getCurrentDate();
		OfferDatabase.updateAlarm(context, receiver.currentTask);
	}
}
