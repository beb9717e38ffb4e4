package com.solretix.android.banner.gif;

import android.graphics.Bitmap;

public class GifFrame {
	public GifFrame(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
	
	public Bitmap	bitmap;	//Gif frame data
	public int		delay;	//Delay of this frame
	/**
	 * Frames form a singly linked list; null ends it.
	 */
	public GifFrame next = null;	//The next frame
}
