/*
 * A Runnable that prepares the activity's media player and stores its duration; either failure
 * posts message 4 instead.
 */
package com.solretix.android.banner.ads;

import java.io.IOException;

class VideoPrepareTask implements Runnable{
	final VideoPlayerActivity activity;
	
	VideoPrepareTask(VideoPlayerActivity activity){
		this.activity = activity;
	}
	
	
	public void run(){
		try {
			activity.mediaPlayer.prepare();
			activity.duration = activity.mediaPlayer.getDuration();
		} catch (IllegalStateException e){
			// Message 4 makes the handler drop the dialog and close the activity.
			activity.handler.sendEmptyMessage(4);
			e.printStackTrace();
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
	}
}
