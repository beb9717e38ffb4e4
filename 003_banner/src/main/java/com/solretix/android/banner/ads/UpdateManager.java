package com.solretix.android.banner.ads;

import android.content.Context;
import android.os.Handler;

import com.solretix.android.adwall.util.AppPrefs;

public class UpdateManager {
	static Handler updateHandler = new UpdateHandler();

	/**
	 * Asks the server for a newer version of the host app; call it on the UI thread.
	 */
	public static void checkUpdate(Context context) {
		if (AppPrefs.isNetworkAvailable(context)) {
			new UpdateCheckThread(context).start();
		}
	}
}
