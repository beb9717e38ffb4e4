/*
 * Builds ad views from image data: a GifView from raw bytes, or an ImageView that stretches a
 * bitmap to fill its bounds. createAdView ignores its handler and always builds the plain
 * ImageView.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.solretix.android.banner.gif.GifView;

/**
 * 创建不同种类的view
 * 
 */
public class ViewFactory {

	/**
	 * 创建GIFView
	 * 
	 * @param context
	 * @param bitmapData
	 * @return
	 */
	public static GifView createGifView(Context context, byte[] bitmapData) {
		// Any exception from GifView setup is printed and turns into a null return, so callers
		// must check for null.
		try {
			GifView view = new GifView(context);
			view.setGifImage(bitmapData);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建pictureView
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static ImageView createImageView(Context context, Bitmap bitmap) {
		try {
			ImageView view = new ImageView(context);
			view.setImageBitmap(bitmap);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			return view;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static View createAdView(Context context, Handler handler, Bitmap bitmap) {
		return createImageView(context, bitmap);
	}

}
