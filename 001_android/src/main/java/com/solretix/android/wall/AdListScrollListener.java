/*
 * Loading starts when the list is scrolled to its last item.
 */
package com.solretix.android.wall;

import android.view.View;
import android.widget.AbsListView;

import com.solretix.android.banner.ads.AdLog;

class AdListScrollListener implements AbsListView.OnScrollListener {
	final MoreAdActivity activity;

	AdListScrollListener(final MoreAdActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 0 or 1 items, the listener neither starts a load nor shows the end text.
		if (totalItemCount < 2)
			return;
		// A page of -1 marks the end of the list: the footer shows the end text and hides
		// its progress.
		if (activity.page == -1) {
			activity.footerText.setText("已到达末尾");
			activity.footerProgress.setVisibility(View.GONE);
			return;
		}
		AdLog.trace("xhc", firstVisibleItem + "," + visibleItemCount + ","
				+ totalItemCount);
		// A load starts only when the last item is visible and the static loadThread is null.
		// While it is set, further scrolls start no second thread.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (MoreAdActivity.loadThread == null)) {
			MoreAdActivity.loadThread = new MoreAdLoadThread(activity, null);
			MoreAdActivity.loadThread.start();
		}
	}
}
