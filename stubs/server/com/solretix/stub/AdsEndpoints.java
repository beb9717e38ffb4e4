package com.solretix.stub;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the ad service for 002's banner (com.solretix.android.ads). 002 takes its
 * ads from the banner endpoint of 003 (BannerEndpoints: banner.action, one JSON object a reply) and
 * posts to the same upinfo.action (answered by BannerEndpoints), up.action
 * (ads.example/adreq/up.action?uid=3) and ue.action (adserver.example/adreq/adreq/ue.action?uid=3)
 * (answered by PushEndpoints).
 *
 * GET  adserver.example/adreq/click.action?ad=key   the click URL of an ad: reply 302 to the
 *      "landing" of the ad of that key (its "type") in [002-ads] or [003-banner]; 404 for no such ad.
 * [002-ads] in stubs/ads.txt: more ads of banner.action's format, one for each click type of 002.
 */
class AdsEndpoints {
	static void register(AdServer server) {
		server.on("/adreq/click.action", (s, r) -> {
			List<String> ads = AdServer.data("002-ads");
			ads.addAll(AdServer.data("003-banner"));
			try {
				for (String ad : ads) {
					JSONObject data = new JSONObject(ad);
					if (data.optString("type").equals(r.param("ad")) && data.has("landing")) {
						r.location = data.getString("landing");
						return new byte[0];
					}
				}
			} catch (JSONException e) {
				throw new java.io.IOException(e);
			}
			return null;
		});
	}
}
