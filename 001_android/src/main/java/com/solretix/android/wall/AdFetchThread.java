/*
 * Fetches the sliding ad list in the background. Online, it requests the list, keeps the reply's
 * key as a new AdRequest and parses "ads" into rows; offline, it reads the rows saved in the
 * AdInfoSliding table. Non-empty rows replace adview.adList, start a report thread when online,
 * and post the slide-in animation to the main handler. An empty list or any failure clears
 * fetchingAd instead.
 */
package com.solretix.android.wall;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取闪屏广告列表：有网络时请求服务器并存库，无网络时读取上次保存的列表
 */
class AdFetchThread extends Thread {
	// 广告行的字段，顺序同数据库的列
	static final String[] COLUMNS = { "id", "clickeffectTypeId", "clickeffectTypePic", "clickeffectContent", "styleTypeId",
			"styleTitle", "styleText", "stylePicUrl", "randomCode", "desc" };
	final Adview adview;

	AdFetchThread(Adview adview) {
		this.adview = adview;
	}

	public void run() {
		try {
			ArrayList rows;
			boolean online = AppPrefs.isNetworkAvailable(Adview.appContext);
			if (online) {
				JSONObject reply = new JSONObject(AdRequester.fetchAdHtml(adview.getContext(), Boolean.valueOf(adview.attached),
						"http://ads.example/adreq/getSlidingApp.action", "", 0, "AD"));
				adview.adRequest = new AdRequest(reply.optString("key"));
				rows = parseRows(reply.optJSONArray("ads"));
			} else {
				rows = WallDatabase.loadAllAds(Adview.appContext, "AdInfoSliding");
			}
			if (rows.isEmpty()) {
				adview.fetchingAd = false;
				return;
			}
			adview.adList.clear();
			adview.adList.addAll(rows);
			if (online) {
				new SlidingReportThread(this).start();
			}
			Adview.mainHandler.post(new SlideInAnimator(this));
		} catch (Exception e) {
			AdLog.error(Adview.PANEL_TAG, "fetch failed: " + e);
			adview.fetchingAd = false;
		}
	}

	static ArrayList parseRows(JSONArray ads) throws JSONException {
		ArrayList rows = new ArrayList();
		// A missing array gives an empty list. Each row is a String[] in COLUMNS order with "" for
		// any missing key; for example, row[7] is stylePicUrl.
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			String[] row = new String[COLUMNS.length];
			for (int j = 0; j < COLUMNS.length; j++) {
				row[j] = ad.optString(COLUMNS[j]);
			}
			rows.add(row);
		}
		return rows;
	}
}
