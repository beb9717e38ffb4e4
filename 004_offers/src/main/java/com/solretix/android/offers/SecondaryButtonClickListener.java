/*
 * Dialog button listener that forwards the click to the row's download button and then dismisses
 * the activity's dialog, so the download action runs first.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class SecondaryButtonClickListener implements OnClickListener {
	final OfferViewHolder holder;

	final OffersActivity activity;

	SecondaryButtonClickListener(OffersActivity activity,
			OfferViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.downloadButton.performClick();
		activity.dialog.dismiss();
	}
}
