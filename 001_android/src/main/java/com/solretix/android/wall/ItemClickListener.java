/*
 * Click handler bound to one row position in the given list. It sends fields 8 and 0 to
 * sendStatAsync with 1, then calls handleClick with field 1 parsed as an int, fields 3, 0 and 5,
 * and the selected item's confirm button, and then dismisses the detail dialog. A non-numeric
 * field 1 throws before the dismiss.
 */
package com.solretix.android.wall;

import android.view.View;

import java.util.ArrayList;

class ItemClickListener implements View.OnClickListener {
	final ArrayList items;
	final int position;
	final MoreAdActivity activity;

	ItemClickListener(MoreAdActivity activity, ArrayList items, int position) {
		this.activity = activity;
		this.items = items;
		this.position = position;
	}

	public void onClick(View view) {
		this.activity.sendStatAsync(MoreAdActivity.appContext, ((String[]) this.items.get(this.position))[8],
				((String[]) this.items.get(this.position))[0], 1);
		this.activity.handleClick(Integer.parseInt(((String[]) this.items.get(this.position))[1]), ((String[]) this.items.get(this.position))[3],
				((String[]) this.items.get(this.position))[0], ((String[]) this.items.get(this.position))[5], this.activity.selectedItem.confirmButton);
		this.activity.detailDialog.dismiss();
	}
}
