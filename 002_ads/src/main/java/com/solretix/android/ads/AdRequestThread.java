package com.solretix.android.ads;

import android.content.Context;
import android.util.Log;

import com.solretix.android.banner.ads.AdFetcher;

/**
 * Fetches an ad from the banner ad service, builds its AdContainer in the AdView's colours and
 * hands it to the UI thread to be placed.
 */
class AdRequestThread extends Thread {
	final AdView adView;

	AdRequestThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		try {
			Context context = adView.getContext();
			String response = AdFetcher.buildUrl(context, adView.testMode, "http://adserver.example/adreq/banner.action", "1", "");
			AdInfo ad = AdInfo.parse(context, response, null);
			if (ad == null) {
				adView.requesting = false;
				if (adView.adListener != null) {
					adView.adListener.onFailedToReceiveAd(adView);
				}
				return;
			}
			adView.appInfo = ad;
			AdContainer container = new AdContainer(ad, context, adView.viewHandler);
			container.applyTextColor(adView.getTextColor());
			container.setBackgroundColor(adView.getBackgroundColor());
			container.setBackgroundAlpha(adView.getBackgroundAlpha());
			adView.pendingAd = container;
			AdView.handler.post(new AdContainerPlacer(this, 0, adView.adLayout == null));
		} catch (Exception e) {
			Log.e("solreTix", "Unhandled exception requesting a fresh ad.", e);
			adView.requesting = false;
		}
	}
}
