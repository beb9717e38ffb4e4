/*
 * Checks off the UI thread whether MyService is running, and starts it through Adview's shared
 * application context when it is not found.
 */
package com.solretix.android.wall;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.adwall.push.MyService;

import java.util.List;

/**
 * 推送服务未运行时启动它
 */
class ServiceStartThread extends Thread {
	final Adview adview;

	ServiceStartThread(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		ActivityManager activityManager = (ActivityManager) Adview.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services come back, so a MyService listed beyond them is not
		// seen and the service is started again.
		List<RunningServiceInfo> list = activityManager.getRunningServices(30);
		for (RunningServiceInfo service : list) {
			// The match is on the fully qualified class name as a string, so it must be changed
			// along with MyService's package or name.
			if (service.service.getClassName().equals("com.solretix.android.adwall.push.MyService")) {
				return;
			}
		}
		Adview.appContext.startService(new Intent(Adview.appContext, MyService.class));
	}
}
