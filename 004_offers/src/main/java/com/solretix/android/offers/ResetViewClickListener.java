/*
 * Retry handler for the offers error view: it hides the error widgets, resets paging to page 0,
 * shows the progress layout and reloads the offers.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class ResetViewClickListener implements OnClickListener {
	final OffersActivity activity;

	ResetViewClickListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OffersActivity.errorLayout.setVisibility(View.GONE);
		OffersActivity.errorTextView.setVisibility(View.GONE);
		activity.page = 0;
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.loadOffers(true);
	}

}
