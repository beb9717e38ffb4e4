/*
 * Attached to an animation. 250 ms after that animation starts, it posts an AdRotationTask on
 * adView that brings container in with the given transition, so the two animations overlap.
 */
package com.solretix.android.banner.ads;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class BannerAnimationListener implements AnimationListener {
	final AdView adView;
	final AdContainer container;
	final int transition;

	BannerAnimationListener(AdView adView, AdContainer container, int transition) {
		this.adView = adView;
		this.container = container;
		this.transition = transition;
	}

	public void onAnimationStart(Animation animation) {
		adView.postDelayed(new AdRotationTask(adView, container, transition), 250);
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
