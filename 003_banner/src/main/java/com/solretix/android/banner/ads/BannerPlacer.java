/*
 * Runs on the UI thread to add a fetched container to adView. The first container becomes
 * bannerView directly; later ones are animated in with a random transition from 0 to 3. Unless the
 * style is "2", message 15 goes to clickHandler. The target and key are queued for a show stat.
 */
package com.solretix.android.banner.ads;

import android.util.Log;

import java.util.Random;

class BannerPlacer implements Runnable {
	final AdView adView;
	final AdContainer container;

	BannerPlacer(AdView adView, AdContainer container) {
		this.adView = adView;
		this.container = container;
	}

	public void run() {
		try {
			adView.addView(container);
			if (adView.bannerView == null) {
				adView.bannerView = container;
			} else {
				adView.animateBanner(container, new Random().nextInt(4));
			}
			if (!"2".equals(container.adData.getStyle())) {
				adView.clickHandler.sendEmptyMessage(15);
			}
			AdView.pendingShowStats.add(new String[] { container.adData.target, container.adData.adKey });
			if (adView.adListener != null) {
				adView.adListener.onReceiveAd(adView);
			}
		} catch (Exception e) {
			Log.e("solreTix", "Unhandled exception placing AdContainer into AdView.", e);
		} finally {
			// Cleared even when placing fails, so a new request can start.
			adView.requesting = false;
		}
	}
}
