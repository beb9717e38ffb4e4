/*
 * Shows the first ad of the adview's adList on the banner. It slides and fades the name layout in,
 * fills either the banner image or the icon, name and description according to the row type, makes
 * the banner visible and fires the listener callbacks. When online it queues fields 8 and 0 of the
 * row in the static Adview.pendingAds and starts an upload thread once more than two entries are
 * queued. The finally block resets fetchingAd to false on every path.
 */
package com.solretix.android.wall;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.ImageLoader;

class SlideInAnimator implements Runnable {
	final AdFetchThread holder;

	SlideInAnimator(AdFetchThread holder) {
		this.holder = holder;
	}

	public void run() {
		try {
			// The layout starts one adview height below its place and slides up over 300 ms while
			// it fades in over 100 ms.
			TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, (float) this.holder.adview.getHeight(), 0.0F);
			translate.setDuration(300L);
			AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
			fade.setDuration(100L);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translate);
			set.addAnimation(fade);
			this.holder.adview.exchangeNameLayout.startAnimation(set);
			// Only row 0 is used; an empty adList throws here, and the catch returns after the
			// animation has already started.
			String imageUrl = ((String[]) this.holder.adview.adList.get(0))[7];
			// Type "2" shows only exchangeIcon1 as a banner; any other type shows the icon, the
			// name from field 5 and the description from field 6.
			if ("2".equals(((String[]) this.holder.adview.adList.get(0))[4])) {
				this.holder.adview.shrinkText.setVisibility(View.GONE);
				this.holder.adview.exchangeIcon.setVisibility(View.GONE);
				this.holder.adview.exchangeName.setVisibility(View.GONE);
				this.holder.adview.descText.setVisibility(View.GONE);
				this.holder.adview.exchangeIcon1.setVisibility(View.VISIBLE);
				ImageLoader.startLoading(this.holder.adview.exchangeIcon1);
				this.holder.adview.loadImage(imageUrl, this.holder.adview.exchangeIcon1, true, 0);
			} else {
				this.holder.adview.shrinkText.setVisibility(View.VISIBLE);
				this.holder.adview.exchangeIcon.setVisibility(View.VISIBLE);
				this.holder.adview.exchangeIcon1.setVisibility(View.GONE);
				this.holder.adview.exchangeName.setVisibility(View.VISIBLE);
				this.holder.adview.descText.setVisibility(View.VISIBLE);
				this.holder.adview.exchangeName.setText(((String[]) this.holder.adview.adList.get(0))[5]);
				this.holder.adview.descText.setText(((String[]) this.holder.adview.adList.get(0))[6]);
				ImageLoader.startLoading(this.holder.adview.exchangeIcon);
				this.holder.adview.loadImage(imageUrl, this.holder.adview.exchangeIcon, false, 0);
			}

			// A bannerId of 0 leaves the banner view's tag unchanged.
			if (this.holder.adview.bannerId != 0) {
				this.holder.adview.bannerView.setTag(this.holder.adview.bannerId);
			}

			this.holder.adview.bannerView.setVisibility(View.VISIBLE);
			// With no listener set, the adview itself is cast to ADListener and installed. The
			// cast throws if it does not implement that interface, and the catch then ends the
			// run.
			if (this.holder.adview.listener == null) {
				this.holder.adview.setAdListener((ADListener) this.holder.adview);
			}
			// onAdClosed is called before onAdShown on every show.
			this.holder.adview.listener.onAdClosed();
			this.holder.adview.listener.onAdShown(this.holder.adview);
			if (AppPrefs.isNetworkAvailable(Adview.appContext)) {
				String[] shown = new String[]{((String[]) this.holder.adview.adList.get(0))[8], ((String[]) this.holder.adview.adList.get(0))[0]};
				synchronized (Adview.pendingAds) {
					Adview.pendingAds.add(shown);
				}
				AdLog.log("WallStat", "showSubmit is " + Adview.pendingAds.size());
				// Example: with two entries already queued, this add makes three, and size > 2
				// starts a ShowStatsUploadThread.
				if (Adview.pendingAds.size() > 2) {
					(new ShowStatsUploadThread(this)).start();
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			this.holder.adview.fetchingAd = false;
		}

	}
}
