/*
 * Loads images off the UI thread. doInBackground fetches each request's bytes through
 * AppPrefs.fetchBytes with caching on, decodes them into a BitmapDrawable and sets status to 1.
 * onPostExecute then runs on the UI thread and sets each drawable on its ImageView when the view
 * still exists. The other static methods are aliases: every placeholder getter returns the
 * package's "icon" drawable, and every loaded hook turns on adjustViewBounds.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 异步加载图片，下载的图片缓存在储存卡上
 */
public class ImageLoader extends AsyncTask<ImageRequest, Void, ImageRequest[]> {

	protected ImageRequest[] doInBackground(ImageRequest... requests) {
		for (ImageRequest request : requests) {
			byte[] bytes = AppPrefs.fetchBytes(request.context, request.url, true);
			if (bytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				// decodeByteArray returns null for bytes that are not a decodable image; such a
				// request keeps a null drawable and its old status.
				if (bitmap != null) {
					request.drawable = new BitmapDrawable(request.context.getResources(), bitmap);
					request.status = 1;
				}
			}
		}
		return requests;
	}

	protected void onPostExecute(ImageRequest[] requests) {
		for (ImageRequest request : requests) {
			ImageView view = (ImageView) request.viewRef.get();
			// A request whose view reference yields null has nothing to update and is skipped.
			if (view == null) {
				continue;
			}
			if (request.drawable != null) {
				view.setImageDrawable(request.drawable);
				finishLoading(view);
			}
		}
	}

	public static void startLoading(ImageView view) {
		view.setImageDrawable(null);
	}

	public static void finishLoading(ImageView view) {
		view.setAdjustViewBounds(true);
	}

	public static void markLoaded(ImageView view) {
		finishLoading(view);
	}

	public static void onImageSet(ImageView view) {
		finishLoading(view);
	}

	public static void adjustImageView(ImageView view) {
		finishLoading(view);
	}

	static Drawable getPlaceholder(Context context) {
		// getIdentifier resolves the drawable by name at run time, so the host app's own "icon"
		// resource is used; it returns 0 when no such resource exists.
		int id = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
		return context.getResources().getDrawable(id);
	}

	public static Drawable getDefaultImage(Context context) {
		return getPlaceholder(context);
	}

	public static Drawable getDefaultIcon(Context context) {
		return getPlaceholder(context);
	}

	public static Drawable getDefaultBanner(Context context) {
		return getPlaceholder(context);
	}

	public static Drawable getDefaultImageNoPadding(Context context) {
		return getPlaceholder(context);
	}

	public static Drawable getLargeDefaultDrawable(Context context) {
		return getPlaceholder(context);
	}

	public static Drawable getDefaultDrawable(Context context) {
		return getPlaceholder(context);
	}
}
