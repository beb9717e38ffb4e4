/*
 * Click handler that reloads the page currently shown in the owning dialog's web view.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadClickListener implements OnClickListener {
	final OfferWebDialog owner;

	ReloadClickListener(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.webView.reload();
	}
}
