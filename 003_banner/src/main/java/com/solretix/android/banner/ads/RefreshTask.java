package com.solretix.android.banner.ads;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final AdView adView;

	RefreshTask(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.requestFreshAd2();
	}
}
