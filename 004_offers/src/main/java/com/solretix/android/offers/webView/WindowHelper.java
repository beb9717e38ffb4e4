package com.solretix.android.offers.webView;

import android.content.Context;
import android.view.Window;

class WindowHelper {

	/**
	 * A bare window of the system's own kind, as an Activity or Dialog gets it.
	 */
	static Window makeWindow(Context context) {
		String[] names = { "com.android.internal.policy.PhoneWindow",
				"com.android.internal.policy.impl.PhoneWindow" };
		for (String name : names) {
			try {
				return (Window) Class.forName(name).getConstructor(Context.class)
						.newInstance(context);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
