package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page of offers. Reply: a = code ("100000"; "400004" nothing left), b = next page
 * (-1 after the last), c = the offers, d = the point unit.
 */
class AdLoadTask extends AsyncTask<String, Void, ArrayList<OfferInfo>> {
	private final Context context;
	private final TextView titleView;
	private final String url;
	private final int page;
	private AdLoadCallback callback;
	private int nextPage = -2;
	private String code = "";

	AdLoadTask(Context context, TextView titleView, String url, int page) {
		this.context = context;
		this.titleView = titleView;
		this.url = url;
		this.page = page;
	}

	void setCallback(AdLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected ArrayList<OfferInfo> doInBackground(String... params) {
		String response = AdHttpHelper.requestAd(context, url, AdManager.buildListRequest(context, page));
		if (response == null)
			return null;
		try {
			JSONObject reply = new JSONObject(DesCipher.decryptFromBase64(response, AdManager.responseKey));
			code = reply.optString("a");
			if (reply.has("d"))
				DeviceInfoHelper.savePreferenceString(context, "AdScore", "unit", reply.getString("d"));
			if (!"100000".equals(code))
				return null;
			nextPage = reply.optInt("b", -1);
			ArrayList<OfferInfo> offers = new ArrayList<OfferInfo>();
			JSONArray list = reply.getJSONArray("c");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				OfferInfo offer = new OfferInfo();
				offer.setKey(item.optString("id"));
				offer.setVersionName(item.optString("randomCode"));
				offer.setAppName(item.optString("styleTitle"));
				offer.setExtra(item.optString("styleText"));
				offer.setSummary(item.optString("stylePicUrl"));
				offer.setImageUrl(item.optString("desc"));
				offer.setDescription(item.optString("clickeffectContent"));
				offer.setDownloadUrl(item.optString("scores", "0"));
				offer.setPackageName(item.optString("pn"));
				offer.setUpdateTime(item.optString("score_prolong", "0"));
				offer.setOfferType(item.optInt("adType"));
				offer.setAppLink(item.optString("tip"));
				offer.setDetail(item.optString("detail"));
				offer.setIconPath(item.optString("showNum"));
				offer.setLink(item.optString("showTime"));
				offer.setShortDesc(item.optString("waitTime"));
				offer.setBannerUrl(item.optString("signinscore"));
				offer.setScore(item.optInt("signinnum"));
				offer.setStatus("NOT_INSTALLED");
				offers.add(offer);
			}
			return offers;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<OfferInfo> offers) {
		if (titleView != null)
			titleView.setText("赚取" + AdManager.getPointUnit(context));
		if (callback != null)
			callback.onOffersLoaded(offers, true, nextPage, code);
	}
}
