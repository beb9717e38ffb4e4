/*
 * Back button listener that steps the owning web dialog's WebView one page back in its history.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class WebBackClickListener implements OnClickListener {

	final OfferWebDialog owner;

	WebBackClickListener(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.webView.goBack();
	}
}
