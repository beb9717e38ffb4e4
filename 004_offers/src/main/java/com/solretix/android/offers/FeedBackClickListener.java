/*
 * Click listener that closes the feedback screen by calling finish on the FeedBackInfo it was
 * built with.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class FeedBackClickListener implements OnClickListener {
	final FeedBackInfo info;

	FeedBackClickListener(FeedBackInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.finish();
	}

}
