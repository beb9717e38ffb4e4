/*
 * Makes the owning loader's adview gifView visible; MoreAppLoader posts it to the view so the
 * change runs on the view's thread.
 */
package com.solretix.android.wall;

import android.view.View;

class ShowViewRunnable implements Runnable {
	final MoreAppLoader owner;

	ShowViewRunnable(MoreAppLoader owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.adview.gifView.setVisibility(View.VISIBLE);
	}
}
