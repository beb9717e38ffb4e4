/*
 * Runnable that attaches the request thread's pending ad to its ad view, then either displays it
 * or only stores it, notifies the view's handler and listener, and finally clears the view's
 * requesting flag.
 */
package com.solretix.android.ads;

import com.solretix.android.banner.ads.AdLog;
import android.util.Log;

import java.util.Random;

class AdContainerPlacer implements Runnable {
	final boolean firstAd;
	final AdRequestThread requestThread;
	final int index;

	AdContainerPlacer(AdRequestThread requestThread, int adIndex, boolean firstAd) {
		this.requestThread = requestThread;
		this.index = adIndex;
		this.firstAd = firstAd;
	}

	/**
	 * Adds the pending ad view to the AdView and shows it.
	 */
	
	public void run() {
		try {
			requestThread.adView.addView(requestThread.adView.pendingAd);
			// Only index 0 displays the ad now; any other index just records the pending ad as
			// adLayout, with no transition.
			if (index == 0) {
				AdLog.debug("solreTix", "firstAd== " + firstAd);
				if (firstAd)
					requestThread.adView.showFirstAd( requestThread.adView.pendingAd);
				else {
					// nextInt(4) yields 0 to 3, passed to switchAds as the transition choice.
					int transition = new Random().nextInt(4);
					requestThread.adView.switchAds( requestThread.adView.pendingAd, transition);
				}
			} else {
				requestThread.adView.adLayout = requestThread.adView.pendingAd;
			}

			if (!"2".equalsIgnoreCase(requestThread.adView.appInfo.getTitle()))
				requestThread.adView.viewHandler
						.sendEmptyMessage(15);
			if (requestThread.adView.adListener != null)
				requestThread.adView.adListener.onReceiveAd(requestThread.adView);
		} catch (Exception e) {
			Log.e("solreTix",
					"Unhandled exception placing AdContainer into AdView.", e);
		} finally {
			// Placed in finally so the flag resets whether placement succeeds or throws.
			requestThread.adView.requesting = false;
		}
	}
}
