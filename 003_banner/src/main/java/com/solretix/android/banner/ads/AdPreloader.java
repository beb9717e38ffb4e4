package com.solretix.android.banner.ads;

import android.content.Context;

import com.solretix.android.adwall.util.LocationHelper;

/**
 * Loads the location string again after AdView cleared it, before the first request needs it.
 */
class AdPreloader {
	static void preload(Context context) {
		LocationHelper.loadLocationData(context);
	}
}
