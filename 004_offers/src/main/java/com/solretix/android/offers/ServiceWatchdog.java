/*
 * Thread that registers a repeating RTC alarm broadcasting to AlarmReceiver, first due at the
 * moment of the call.
 */
package com.solretix.android.offers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

class ServiceWatchdog extends Thread {
	final Context context;

	ServiceWatchdog(Context context) {
		this.context = context;
	}

	// 每小时唤醒一次 AlarmReceiver，由它执行当天的定时任务
	@Override
	public void run() {
		Context app = context.getApplicationContext();
		// The same request code and intent give the same PendingIntent, so running this again
		// replaces the earlier alarm instead of adding one; RTC does not wake a sleeping device.
		PendingIntent operation = PendingIntent.getBroadcast(app, 0,
				new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				AlarmManager.INTERVAL_HOUR, operation);
	}
}
