/*
 * Frees the view's decoder and recycles its frame bitmap, nulling both so onDraw draws nothing.
 */
package com.solretix.android.banner.gif;

class GifRecycleTask implements Runnable{
	final GifView view;
	
	GifRecycleTask(GifView view){
		this.view = view;
	}
	
	public void run(){
		if (view.decoder != null) {
			view.decoder.free();
			view.decoder = null;
		}
		if (view.currentFrame != null) {
			view.currentFrame.recycle();
			view.currentFrame = null;
		}
	}
}
