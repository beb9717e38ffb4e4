package com.solretix.android.wall;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the next page of the wall (the preloaded one first) into a msg 2 batch; an empty batch
 * is the end. Offline it reads the pages saved by StatsReportThread.
 */
class MoreAdLoadThread extends Thread {
	final MoreAdActivity activity;
	final String preloaded;

	MoreAdLoadThread(MoreAdActivity activity, String preloaded) {
		this.activity = activity;
		this.preloaded = preloaded;
	}

	public void run() {
		ArrayList rows = new ArrayList();
		boolean firstPage = activity.page == 0;
		try {
			if (activity.networkAvailable) {
				String reply = preloaded;
				if (reply == null) {
					reply = AdRequester.fetchAdHtml(MoreAdActivity.appContext, Boolean.FALSE,
							"http://ads.example/adreq/getMoreApp.action", activity.adId, activity.page, activity.adType);
				}
				JSONObject json = new JSONObject(reply);
				rows = AdFetchThread.parseRows(json.optJSONArray("ads"));
				if (firstPage) {
					activity.adItems.addAll(AdFetchThread.parseRows(json.optJSONArray("pics")));
				}
				if (!rows.isEmpty()) {
					// the page is saved under its number before the next one can load
					Thread save = new StatsReportThread(this, rows);
					save.start();
					save.join();
					activity.page++;
				}
			} else if (activity.page < activity.startPages.size()) {
				rows = WallDatabase.loadAdsByPage(MoreAdActivity.appContext, "AdInfoMore", (String) activity.startPages.get(activity.page));
				if (firstPage) {
					activity.adItems.addAll(WallDatabase.loadAllAds(MoreAdActivity.appContext, "AdInfosSlidingPic"));
				}
				activity.page++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rows.isEmpty()) {
				// the end, before a scroll can start another load
				activity.page = -1;
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(2, rows));
			if (firstPage) {
				activity.handler.sendEmptyMessage(4);
			}
			MoreAdActivity.loadThread = null;
		}
	}
}
