package com.solretix.android.banner.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads an ad reply: one JSON object whose keys are the names of AdInfo's properties.
 */
class AdResponseParser {
	static AdInfo parseAdInfo(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		AdInfo info = new AdInfo();
		info.setCode(o.optString("code"));
		info.setTitle(o.optString("title"));
		info.setExplain(o.optString("explain"));
		info.setImage(o.optString("image"));
		info.setMessage(o.optString("message", null));
		info.setContent(o.optString("content", null));
		info.setSize(o.optString("size"));
		info.setUrl(o.optString("url"));
		info.setType(o.optString("type"));
		info.setTarget(o.optString("target"));
		info.setName(o.optString("name"));
		info.setExtra(o.optString("extra"));
		return info;
	}

	static AdInfo parse(Context context, String response) {
		if (response == null) {
			return null;
		}
		try {
			return parseAdInfo(response);
		} catch (Exception e) {
			return null;
		}
	}
}
