/*
 * Posts the device info to the first-run endpoint, then stores today's date as yyyy-MM-dd under
 * firstDate in the keepFirst prefs. The date is saved only after postToServer returns, so an
 * exception leaves it unset.
 */
package com.solretix.android.wall;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提交首次运行记录，成功后保存首次运行日期
 */
class FirstRunThread extends Thread {
	final Adview adview;

	FirstRunThread(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		try {
			Adview.postToServer(Adview.appContext, "http://ads.example/adreq/upinfo.action",
					RequestBuilder.getDeviceInfo(Adview.appContext));
			AppPrefs.setValue(Adview.appContext, "keepFirst", "firstDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
