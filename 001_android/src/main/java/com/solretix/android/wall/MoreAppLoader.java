/*
 * When the network is available, fetches the more-apps ad through AdRequester. It makes up to five
 * attempts and stops at the first non-null result or once adview.searching is false. hasCachedAd
 * chooses between a request with a full URL and an empty key and one that carries
 * adRequest.cachedKey.
 */
package com.solretix.android.wall;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;

class MoreAppLoader implements Runnable {
	final Adview adview;

	MoreAppLoader(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		if (AppPrefs.isNetworkAvailable(Adview.appContext)) {
			this.adview.searching = true;

			// up to five attempts until a response arrives
			for (int attempt = 0; attempt < 5 && this.adview.searching; ++attempt) {
				if (this.adview.hasCachedAd) {
					this.adview.lastAdUrl = AdRequester.fetchAdHtml(this.adview.getContext(), Boolean.valueOf(this.adview.attached),
							"http://ads.example/adreq/getMoreApp.action", "", 0, "AD");
				} else {
					AdLog.trace("WallDebug", this.adview.adRequest.cachedKey);
					this.adview.lastAdUrl = AdRequester.fetchAdHtml(this.adview.getContext(), Boolean.valueOf(this.adview.attached),
							"getMoreApp.action", this.adview.adRequest.cachedKey, 0, "");
				}

				if (this.adview.lastAdUrl != null) {
					break;
				}
			}

			// The ShowViewRunnable is posted whenever hasCachedAd is set, whether or not any
			// attempt returned a result.
			if (this.adview.hasCachedAd) {
				this.adview.post(new ShowViewRunnable(this));
			}

		}
	}
}
