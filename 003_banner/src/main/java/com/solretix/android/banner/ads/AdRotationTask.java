/*
 * Runnable that swaps the banner shown in an AdView for a target container and animates the target
 * in. It hides the view's current banner, shows the target and builds a 500 ms accelerating
 * animation from the direction code. It then starts that animation with a
 * RotationAnimationListener that is given this task.
 */
package com.solretix.android.banner.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class AdRotationTask implements Runnable {

	AdContainer target;
    AdContainer previous;
    private int direction;
    
    final AdView view;
    
    public AdRotationTask(AdView view, AdContainer target, int direction) {
        this.view = view;
    	this.target = target;
        this.direction = direction;
    }
    public void run() {
        // Kept in a field rather than a local so it stays reachable through this task, which the
        // listener receives.
        previous = view.bannerView;
        AdLog.trace("solreTix", "second rotation start ");
        if(previous != null) {                
            previous.setVisibility(View.GONE);
        }
            
        target.setVisibility(View.VISIBLE);

        Animation animationToUse = null;

        float deltaX = 0.0f;
        float deltaY = 0.0f;
        float toXDelta = 0.0f;
        float toYDelta = 0.0f;
        // Direction 0 slides in from one view width to the right, 1 from one height below and 2
        // from one height above, each ending at the resting position. Direction 3 flips from 90
        // degrees to 0.
        switch (direction) {
        case 0:
            deltaX = view.getWidth();
            animationToUse = new TranslateAnimation(deltaX, toXDelta, deltaY, toYDelta);
            break;
        case 1:
            deltaY = view.getHeight();
            animationToUse = new TranslateAnimation(deltaX, toXDelta, deltaY, toYDelta);
            break;
        case 2:
            deltaY = -view.getHeight();
            animationToUse = new TranslateAnimation(deltaX, toXDelta, deltaY, toYDelta);
            break;
        case 3:
            // With a zero factor the depth is zero, so the flip adds no z translation.
            float depth = 0.0f * view.getWidth(); // How effected it is by distance
            animationToUse = new FlipAnimation(90, 0.0f, view.getWidth() / 2.0f ,view.getHeight() / 2.0f  , depth, view.getContext(), false);
            animationToUse.setDuration(500);
            break;
        }
        animationToUse.setDuration(500);
        animationToUse.setFillAfter(true);
        animationToUse.setInterpolator(new AccelerateInterpolator());
        animationToUse.setAnimationListener(new RotationAnimationListener(this));
        if(target != null) {
        	// A flip turns the whole AdView; a slide shares one Animation object across every
        	// non-null child view of the target.
        	if(direction == 3) {
        		view.startAnimation(animationToUse);
        	}
        	else {
        		if(target.imageView != null) {
        			target.imageView.startAnimation(animationToUse);
        		}
        		if(target.gifView != null) {
            		target.gifView.startAnimation(animationToUse);
            	}
        		if(target.titleView != null) {
        			target.titleView.startAnimation(animationToUse);
        		}
        		if(target.descriptionView != null) {
        			target.descriptionView.startAnimation(animationToUse);
        		}
        		if(target.sideImage != null) {
        			target.sideImage.startAnimation(animationToUse);
        		}
        	}
        }
    }
}
