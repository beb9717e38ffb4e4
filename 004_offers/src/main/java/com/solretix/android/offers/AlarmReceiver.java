package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 定时任务：每次唤醒处理一个今天还没有执行、次数（showNum）未满的已安装广告应用，等待 waitTime 秒后
 * 记录并上传应用的打开，showTime 秒后结束。
 */
public class AlarmReceiver extends BroadcastReceiver {

	AdTaskItem currentTask;

	Timer secondTimer;

	int maxCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		context = context.getApplicationContext();
		String today = DeviceInfoHelper.getCurrentDate();
		ArrayList<AdTaskItem> alarms = OfferDatabase.getAlarms(context);
		for (AdTaskItem item : alarms) {
			try {
				if (!today.equals(item.nowDate)
						&& Integer.parseInt(item.alreadyShow) < Integer.parseInt(item.showNum)) {
					long wait = Integer.parseInt(item.waitTime) * 1000L;
					maxCount = Integer.parseInt(item.showTime);
					currentTask = item;
					new Timer().schedule(new AlarmTask(this, context), wait);
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	void recordAppLaunch(Context context, String packageName) {
		AppRecord record = new AppRecord();
		String appName = packageName;
		try {
			PackageManager pm = context.getPackageManager();
			appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (Exception e) {
		}
		record.setAppName(appName);
		record.setAppPackage(packageName);
		record.setOpenTime(System.currentTimeMillis() + "");
		ArrayList list = new ArrayList();
		list.add(record);
		new AdUploadTask(context, list, true).start();
	}
}
