/*
 * Handles the video activity's failure message 4. It dismisses the loading dialog if one exists,
 * shows a "play failed" toast and finishes the activity; all other codes are ignored.
 */
package com.solretix.android.adwall.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProgressHandler extends Handler {
	final VideoPlayerActivity activity;

	ProgressHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			Toast.makeText(activity, "play failed", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
}
