/*
 * Animation that turns a view about the Y axis with a Camera, interpolating the angle linearly
 * from fromDegrees to toDegrees, and optionally moves it along z by depth. The context passed in
 * must be an Activity, since it is cast and then used on every frame to read the screen size.
 */
package com.solretix.android.banner.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private float fromDegrees;
	
	private float toDegrees;
	
	private float centerX;
	
	private float centerY;
	
	private Camera camera;
	
	private float depth;
	
	private Activity activity;
	
	private DisplayMetrics metrics = null;
	
	private boolean reverse=false;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
	            float depth,Context context,boolean reverse) {
	        this.reverse = reverse;
		    this.fromDegrees = fromDegrees;
	        this.toDegrees = toDegrees;
	        this.centerX = centerX;
	        this.centerY = centerY;
	        this.depth = depth;
	        activity = (Activity)context;
	        AdLog.debug("solreTix", "mCenterX = "+this.centerX+" , mCenterY = "+this.centerY);
	        metrics = new DisplayMetrics();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation relies on initialize having run
		// first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The pivot is half the screen size, not the constructor's centre: a screen 1080 px wide
		// gives 540. The stored centerX and centerY are only logged.
		float centerX = metrics.widthPixels>>1;
		float centerY = metrics.heightPixels>>1;
	    final float fromDegrees = this.fromDegrees;
	    // Going from 90 to 0 degrees, time 0.5 gives 45 degrees.
	    float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;



	    final Camera camera = this.camera;
	    final Matrix matrix = transformation.getMatrix();

	    camera.save();
	    // With reverse set, the z shift grows from 0 to depth over the run; otherwise it shrinks
	    // from depth to 0.
	    if (reverse) {
	        camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
	    } else {
	        camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
	    }
	    camera.rotateY(degrees);
	    camera.getMatrix(matrix);
	    camera.restore();

	    // Moving the pivot to the origin before the camera matrix and back after it keeps the turn
	    // centred on the pivot.
	    matrix.preTranslate(-centerX, -centerY);
	    matrix.postTranslate(centerX, centerY);
	}
}
