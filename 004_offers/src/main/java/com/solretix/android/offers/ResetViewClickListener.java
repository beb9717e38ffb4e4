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
		OffersActivity.emptyView.setVisibility(View.GONE);
		OffersActivity.errorView.setVisibility(View.GONE);
		activity.pageIndex = 0;
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadOffers(true);
	}

}
