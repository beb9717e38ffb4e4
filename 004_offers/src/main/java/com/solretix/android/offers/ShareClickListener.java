/*
 * Opens the web view's current URL in whichever app handles ACTION_VIEW; NEW_TASK lets the start
 * work from a context that is not an Activity.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class ShareClickListener implements OnClickListener {
	final OfferWebDialog owner;

	ShareClickListener(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.webView.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
