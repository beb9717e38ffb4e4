/*
 * Closes the activity's detail dialog, reached through the AdItemClickListener holder, when the
 * attached view is clicked.
 */
package com.solretix.android.wall;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final AdItemClickListener holder;

	DismissClickListener(AdItemClickListener holder) {
		this.holder = holder;
	}

	public void onClick(View view) {
		this.holder.activity.detailDialog.dismiss();
	}
}
