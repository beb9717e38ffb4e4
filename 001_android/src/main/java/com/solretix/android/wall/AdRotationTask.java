package com.solretix.android.wall;

import android.view.View;

import com.solretix.android.banner.ads.AdLog;

/**
 * Cycles the banner through adItems every 10 seconds, wrapping back to the first item, for as long
 * as animaImage stays visible.
 */
class AdRotationTask implements Runnable {
	final MoreAdActivity activity;

	AdRotationTask(final MoreAdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		boolean isAnima = activity.animaImage.getVisibility() == View.VISIBLE;
		AdLog.log("xhc", "runnable is " + activity.adItems.size() + ""
				+ isAnima);
		if (activity.adItems.size() > 0 && isAnima)
			for (int i = 0; i < activity.adItems.size(); i++)
				try {
					// While the detail dialog is open, the index still advances but currentIndex is
					// not updated and no message is sent.
					if (activity.dialogShowing) {
						Thread.sleep(10000L);
						if (i == activity.adItems.size() - 1)
							i = -1;
						continue;
					}
					// Stop rotating once the banner is no longer shown
					if (activity.animaImage.getVisibility() != View.VISIBLE)
						return;
					activity.currentIndex = i;
					activity.handler.sendEmptyMessage(3);
					Thread.sleep(10000L);
					if (i == activity.adItems.size() - 1)
						i = -1;
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
	}
}
