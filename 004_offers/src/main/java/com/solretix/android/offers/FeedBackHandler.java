/*
 * Main-thread handler for the feedback screen: message 1 closes dialog 1, shows the logo and
 * displays the help text, and other codes are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FeedBackHandler extends Handler {
	final FeedBackInfo activity;

	FeedBackHandler(FeedBackInfo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.dismissDialog(1);
			activity.logoView.setVisibility(View.VISIBLE);
			if (activity.helpText != null && !"".equals(activity.helpText)) {
				// '#' marks line breaks in the help text, so "a#b" shows as two lines.
				activity.helpText = activity.helpText.replace('#', '\n');
				activity.contentList.setText(activity.helpText);
			}
			break;
		}
	}
}
