/*
 * Reacts to messages posted to the video player activity: code 4, which VideoPrepareTask sends
 * when preparing fails, ends playback with a toast.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VideoPlayerHandler extends Handler{
	final VideoPlayerActivity activity;
	
	VideoPlayerHandler(VideoPlayerActivity activity){
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg){
		switch(msg.what){
		case 4:
			// The loading dialog may not exist, so it is dismissed only when present.
			if(activity.loadingDialog!=null)
				activity.loadingDialog.dismiss();
			Toast.makeText(activity, "play failed", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
}
