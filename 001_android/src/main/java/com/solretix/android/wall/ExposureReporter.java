/*
 * Background thread that reports one batch of ad rows. It joins field 8 and field 0 of every row
 * into two comma-terminated lists, for example "a,b," for ids a and b. When the network is
 * available it passes both lists to MoreAdActivity.submitStat with 0. Any exception is printed.
 */
package com.solretix.android.wall;

import com.solretix.android.adwall.util.AppPrefs;

import java.util.ArrayList;

class ExposureReporter extends Thread {
	final ArrayList items;
	final MoreAdHandler handler;

	ExposureReporter(MoreAdHandler handler, final ArrayList items) {
		this.handler = handler;
		this.items = items;
	}

	public void run() {
		try {
			StringBuffer firstColumn = new StringBuffer();
			StringBuffer idColumn = new StringBuffer();

			for (int index = 0; index < this.items.size(); ++index) {
				firstColumn.append(((String[]) this.items.get(index))[8]).append(",");
				idColumn.append(((String[]) this.items.get(index))[0]).append(",");
			}

			if (AppPrefs.isNetworkAvailable(MoreAdActivity.appContext)) {
				MoreAdActivity.submitStat(MoreAdActivity.appContext, firstColumn.toString(), idColumn.toString(), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
