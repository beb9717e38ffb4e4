/*
 * Handler for VideoPlayerActivity that acts only on message 4: it dismisses any progress dialog,
 * shows a "play failed" toast and finishes the activity; other codes are ignored.
 */
package com.solretix.android.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VideoPlayerHandler extends Handler {
	final VideoPlayerActivity context;

	VideoPlayerHandler(VideoPlayerActivity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			if (context.progressDialog != null) {
				context.progressDialog.dismiss();
			}
			Toast.makeText(context, "play failed", Toast.LENGTH_LONG).show();
			context.finish();
			break;
		}
	}
}
