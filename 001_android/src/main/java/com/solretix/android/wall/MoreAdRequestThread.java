package com.solretix.android.wall;

import android.content.Context;

/**
 * Sends one row's click (1) or details (2) stat off the UI thread.
 */
class MoreAdRequestThread extends Thread {
	final MoreAdActivity activity;
	final Context context;
	final String codes;
	final String ids;
	final int type;

	MoreAdRequestThread(MoreAdActivity activity, Context context, String codes, String ids, int type) {
		this.activity = activity;
		this.context = context;
		this.codes = codes;
		this.ids = ids;
		this.type = type;
	}

	public void run() {
		MoreAdActivity.submitStat(context, codes, ids, type);
	}
}
