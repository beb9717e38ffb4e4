/*
 * Background thread that posts data to a URL through Adview.postToServer, keeping the network call
 * off the caller's thread; any exception is printed and the thread ends.
 */
package com.solretix.android.wall;

import android.content.Context;

final class AdRequestThread extends Thread {
	final Context context;
	final String url;
	final String data;

	AdRequestThread(Context context, String url, String data) {
		this.context = context;
		this.url = url;
		this.data = data;
	}

	public void run() {
		try {
			Adview.postToServer(this.context, this.url, this.data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
