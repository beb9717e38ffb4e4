/*
 * Carries one image load from ImageLoadTask's worker to the main thread: the URL, a weak reference
 * so a pending load doesn't keep the view alive, the result drawable, and which placeholder
 * applies.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

class ImageRequest {
	public final String url;

	public Context context;

	public final WeakReference viewRef;

	public Drawable drawable;

	public boolean fullSize;

	public int viewHash = 0;

	public ImageRequest(String url, View view, Context context, boolean fullSize) {
		this.url = url;
		viewRef = new WeakReference(view);
		drawable = null;
		this.context = context;
		this.fullSize = fullSize;
	}
}
