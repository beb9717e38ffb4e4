package com.solretix.android.ads;

import com.solretix.android.banner.ads.AdLog;
import android.util.Log;

import java.util.Random;

class AdContainerPlacer implements Runnable {
	final boolean firstAd;
	final AdRequestThread container;
	final int index;

	AdContainerPlacer(AdRequestThread container, int adIndex, boolean firstAd) {
		this.container = container;
		this.index = adIndex;
		this.firstAd = firstAd;
	}

	/**
	 * Adds the pending ad view to the AdView and shows it.
	 */
	
	public void run() {
		try {
			container.adView.addView(container.adView.pendingAd);
			if (index == 0) {
				AdLog.debug("solreTix", "firstAd== " + firstAd);
				if (firstAd)
					container.adView.showFirstAd( container.adView.pendingAd);
				else {
					int random = new Random().nextInt(4);
					container.adView.switchAds( container.adView.pendingAd, random);
				}
			} else {
				container.adView.adLayout = container.adView.pendingAd;
			}

			if (!"2".equalsIgnoreCase(container.adView.appInfo.getTitle()))
				container.adView.viewHandler
						.sendEmptyMessage(15);
			if (container.adView.adListener != null)
				container.adView.adListener.onReceiveAd(container.adView);
		} catch (Exception e) {
			Log.e("solreTix",
					"Unhandled exception placing AdContainer into AdView.", e);
		} finally {
			container.adView.requesting = false;
		}
	}
}
