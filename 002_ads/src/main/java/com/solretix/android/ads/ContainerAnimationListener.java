/*
 * Animation listener that, as soon as a container animation starts, posts an AdRotationTask to the
 * AdView with a 250 ms delay, passing the container and transition code. Its end and repeat
 * callbacks do nothing.
 */
package com.solretix.android.ads;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ContainerAnimationListener implements AnimationListener {
	final AdView adView;
	final AdContainer container;
	final int transition;
	ContainerAnimationListener(AdView adView, AdContainer container, int transition) {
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
