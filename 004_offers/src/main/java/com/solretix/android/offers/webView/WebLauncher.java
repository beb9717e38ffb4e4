package com.solretix.android.offers.webView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** The click actions of the non-download offers: call, SMS, e-mail, map, video. */
public class WebLauncher {
	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openBrowser(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openOffer(Context context, String body, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		start(context, intent);
	}

	public static void openPage(Context context, String address) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void openApp(Context context, String place) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + place)));
	}

	public static void openDownload(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		start(context, intent);
	}
}
