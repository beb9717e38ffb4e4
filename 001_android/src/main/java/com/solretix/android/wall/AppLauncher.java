/*
 * Starts an installed app from its package manager launch intent; a package without a launch
 * intent is ignored.
 */
package com.solretix.android.wall;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}

	}
}
