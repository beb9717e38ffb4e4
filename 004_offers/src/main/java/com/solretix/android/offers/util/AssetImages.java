/*
 * Loads images and XML from one asset subfolder and turns bitmaps into drawables sized for the
 * screen. loadScaledDrawable chains loadBitmap into bitmapToDrawable. The display density is kept
 * in a static field that is filled on first use and shared by all later calls.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetImages
{
	static String ASSET_DIR = "winads/offers/";
	private static int screenDensity;

	/**
	 * Returns null when the asset cannot be opened. Bitmap and nine-patch results get the display
	 * metrics as their target density.
	 */
	public static Drawable loadDrawable(Context context, String path)
	{
		Drawable d = null;
		try {
			InputStream in = context.getAssets().open(ASSET_DIR + path);
			d = Drawable.createFromStream(in, path);
			in.close();
			if (d instanceof BitmapDrawable)
				((BitmapDrawable)d).setTargetDensity(context.getResources().getDisplayMetrics());
			else if (d instanceof NinePatchDrawable)
				((NinePatchDrawable)d).setTargetDensity(context.getResources().getDisplayMetrics());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public static Bitmap loadBitmap(Context context, String path)
	{
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open(ASSET_DIR + path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// A missing asset yields a blank 480x50 bitmap instead of null, so the scaled path
			// still has something to wrap.
			bitmap = Bitmap.createBitmap(480, 50, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}
	public static Drawable loadScaledDrawable(Context context, String path){
		Bitmap bitmap = loadBitmap(context, path);
		return bitmapToDrawable(context, bitmap);
	}

	public static Drawable bitmapToDrawable(Context context,
			Bitmap bitmap) {
		// Zero means the density has not been read yet. It is read once from the default display
		// and then reused.
		if(0 == screenDensity){
            DisplayMetrics outMetric = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(outMetric);
            screenDensity = outMetric.densityDpi;
		}
		BitmapDrawable image = new BitmapDrawable(bitmap);
		// The target density is the density squared over 240. At 480 dpi it becomes 960, at 240
		// dpi it stays 240, and at 160 dpi it is 106 after truncation.
		image.setTargetDensity((int) (screenDensity * (1.0f * screenDensity / 240.0f)));
		return image;
	}
	
	public static XmlResourceParser loadXmlParser(Context context, String path)
	{
		XmlResourceParser parser = null;
		try {
			// The opener is given the path with the assets folder prefixed. A failed open is
			// swallowed and gives null.
			parser = context.getAssets().openXmlResourceParser("assets/" + ASSET_DIR + path);
		} catch (IOException e) {
		}
		return parser;
	}
}
