/*
 * Dialog button listener that forwards the click to the row's install button and then dismisses
 * the activity's dialog, so the install action runs first.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class PrimaryButtonClickListener implements OnClickListener {
	final OfferViewHolder holder;

	final OffersActivity activity;

	PrimaryButtonClickListener(OffersActivity activity, OfferViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.installButton.performClick();
		activity.dialog.dismiss();
	}
}
