package com.solretix.android.offers;

import android.content.Context;

class ServiceWatchdog extends Thread {
	final Context context;

	ServiceWatchdog(Context context) {
		this.context = context;
	}
}
