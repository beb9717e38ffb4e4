package com.solretix.android.banner.ads;

import android.util.Log;

class RequestThread extends Thread {
	final AdView adView;

	RequestThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		try {
			AdResponse ad = AdFetcher.loadAd(AdView.appContext, false, "http://adserver.example/adreq/banner.action", "1");
			if (ad == null) {
				adView.requesting = false;
				if (adView.adListener != null) {
					adView.adListener.onAdRequestFailed();
				}
				return;
			}
			boolean hidden = adView.currentAd != null && "200008".equals(adView.currentAd.code);
			adView.currentAd = ad;
			AdContainer container = new AdContainer(ad, adView.getContext(), adView.clickHandler, adView.uiHandler);
			if ("200008".equals(ad.code)) {
				adView.requesting = false;
				return;
			}
			container.setTextColor(adView.getTextColor());
			container.setBackgroundColor(adView.getBackgroundColor());
			container.setBackgroundAlpha(adView.getBackgroundAlpha());
			adView.latestBanner = container;
			if (hidden) {
				adView.uiHandler.sendEmptyMessage(2);
			}
			AdView.mainHandler.post(new BannerPlacer(adView, container));
		} catch (Exception e) {
			Log.e("solreTix", "Unhandled exception requesting a fresh ad.", e);
			adView.requesting = false;
		}
	}
}
