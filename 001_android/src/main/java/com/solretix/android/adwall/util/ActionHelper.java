/*
 * Turns an ad click into a system action: the dial screen, an SMS composer with prefilled text, a
 * mail composer, a map search, or the video player activity. Every intent goes through start,
 * which adds FLAG_ACTIVITY_NEW_TASK so that a non-activity Context can launch it, and which
 * swallows the exception thrown when no app can handle the intent.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 点击广告后的动作：电话、短信、邮件、地图、视频
 */
public class ActionHelper {

	public static void dialPhone(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void sendSms(Context context, String text, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		start(context, intent);
	}

	public static void sendEmail(Context context, String address) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void showMap(Context context, String target) {
		// Uri.encode keeps spaces and symbols in the place name from breaking the geo query
		// string.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(target))));
	}

	public static void playVideo(Context context, String url) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("URL", url);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
