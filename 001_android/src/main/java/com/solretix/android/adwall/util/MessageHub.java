/*
 * Creates the shared update-message handler, then starts the update-check thread only when a
 * network is available.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.os.Handler;

/**
 * 检查宿主应用的新版本
 */
public class MessageHub {

	static Handler handler;

	public static void init(Context context) {
		handler = new UpdateMessageHandler();
		if (AppPrefs.isNetworkAvailable(context)) {
			new UpdateCheckThread(context).start();
		}
	}
}
