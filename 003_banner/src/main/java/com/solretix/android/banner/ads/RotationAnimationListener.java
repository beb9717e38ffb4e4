package com.solretix.android.banner.ads;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class RotationAnimationListener implements AnimationListener {
	final AdRotationTask task;

	RotationAnimationListener(AdRotationTask task) {
		this.task = task;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		task.view.bannerView = task.target;
		if (task.previous != null && task.previous != task.target) {
			task.view.removeView(task.previous);
			task.previous.releaseResources();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
