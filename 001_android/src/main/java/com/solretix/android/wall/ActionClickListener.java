/*
 * Click handler for the detail dialog's action button; it reaches the activity through the
 * AdItemClickListener holder and acts on the ad row at currentIndex.
 */
package com.solretix.android.wall;

import android.view.View;

/**
 * Like ItemClickListener but uses the row at adItems[currentIndex]. A non-numeric field 1 throws
 * after the stat and before dismiss.
 */
class ActionClickListener implements View.OnClickListener {
	final AdItemClickListener holder;

	ActionClickListener(AdItemClickListener holder) {
		this.holder = holder;
	}

	public void onClick(View view) {
		// Fields 8 and 0 of the current row go to sendStatAsync with 1, the same value
		// ItemClickListener sends.
		this.holder.activity.sendStatAsync(MoreAdActivity.appContext, ((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[8],
				((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[0], 1);
		// Each field rereads adItems at currentIndex, so a change to currentIndex while this call
		// runs would mix fields from different rows.
		this.holder.activity.handleClick(Integer.parseInt(((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[1]),
				((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[3],
				((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[0],
				((String[]) this.holder.activity.adItems.get(this.holder.activity.currentIndex))[5], this.holder.activity.selectedItem.confirmButton);
		this.holder.activity.detailDialog.dismiss();
	}
}
