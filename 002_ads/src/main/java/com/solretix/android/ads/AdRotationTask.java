/*
 * Runs on the UI thread to finish a banner rotation. It hides the shown container, shows the
 * target and animates it in over 500 ms. When that animation ends, the target becomes AdView's
 * adLayout, the old container is removed and released, and animating is cleared so another
 * rotation may start. previous is captured in run and read in onAnimationEnd, so run must come
 * first.
 */
package com.solretix.android.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.solretix.android.banner.ads.FlipAnimation;

/**
 * Brings the new ad in while the old one goes out; when it is in, the new ad is the shown one.
 */
final class AdRotationTask implements Runnable, AnimationListener {
	final AdView view;
	final AdContainer target;
	AdContainer previous;
	private int direction;

	AdRotationTask(AdView view, AdContainer target, int direction) {
		this.view = view;
		this.target = target;
		this.direction = direction;
	}

	public void run() {
		previous = view.adLayout;
		if (previous != null) {
			previous.setVisibility(View.GONE);
		}
		target.setVisibility(View.VISIBLE);

		Animation animation = null;
		// 0 slides in from the right edge, 1 from below and 2 from above; 3 flips the whole view
		// about its centre. Only these four values give an animation.
		switch (direction) {
		case 0:
			animation = new TranslateAnimation(view.getWidth(), 0.0f, 0.0f, 0.0f);
			break;
		case 1:
			animation = new TranslateAnimation(0.0f, 0.0f, view.getHeight(), 0.0f);
			break;
		case 2:
			animation = new TranslateAnimation(0.0f, 0.0f, -view.getHeight(), 0.0f);
			break;
		case 3:
			animation = new FlipAnimation(90, 0.0f, view.getWidth() / 2.0f, view.getHeight() / 2.0f, 0.0f,
					view.getContext(), false);
			break;
		}
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(this);
		// The flip turns the whole AdView, while the slides move only those children of the target
		// that exist.
		if (direction == 3) {
			view.startAnimation(animation);
		} else {
			if (target.gifView != null) {
				target.gifView.startAnimation(animation);
			}
			if (target.titleView != null) {
				target.titleView.startAnimation(animation);
			}
			if (target.descriptionView != null) {
				target.descriptionView.startAnimation(animation);
			}
			if (target.logoView != null) {
				target.logoView.startAnimation(animation);
			}
		}
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		view.adLayout = target;
		// The identity check keeps the new ad in place when the same container is rotated in
		// again.
		if (previous != null && previous != target) {
			view.removeView(previous);
			previous.releaseResources();
		}
		view.animating = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
