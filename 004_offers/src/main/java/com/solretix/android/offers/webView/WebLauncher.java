package com.solretix.android.offers.webView;

import android.content.Context;

import com.solretix.android.adwall.util.ActionHelper;

/**
 * 非下载类广告的动作：3 拨打电话，4 发送短信，5 发送邮件，6 查看地图（与 001 的 ActionHelper 相同），
 * 7 在悬浮窗中播放视频。
 */
public class WebLauncher {

	public static void openBrowser(Context context, String number) {
		ActionHelper.dialPhone(context, number);
	}

	public static void openOffer(Context context, String body, String number) {
		ActionHelper.sendSms(context, body, number);
	}

	public static void openPage(Context context, String address) {
		ActionHelper.sendEmail(context, address);
	}

	public static void openApp(Context context, String place) {
		ActionHelper.showMap(context, place);
	}

	public static void openDownload(Context context, String url) {
		FullscreenVideoLauncher.show(context, url);
	}
}
