/*
 * Click handler that moves the owning dialog's web view one page forward in its history.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class GoForwardClickListener implements OnClickListener {
	final OfferWebDialog owner;

	GoForwardClickListener(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.webView.goForward();
	}
}
