package com.solretix.stub;

/**
 * Stand-in endpoints of the ad service for 002's banner (com.solretix.android.ads). 002 takes its
 * ads from the banner endpoint of 003 (BannerEndpoints: banner.action, one JSON object a reply) and
 * posts to the same upinfo.action (answered by BannerEndpoints), up.action
 * (ads.example/adreq/up.action?uid=3) and ue.action (adserver.example/adreq/adreq/ue.action?uid=3)
 * (answered by PushEndpoints).
 *
 * GET  adserver.example/adreq/click.action   a click URL of an ad: reply 302 to
 *      http://www.adserver.example/files/landing.html
 * [002-ads] in stubs/ads.txt: more ads of banner.action's format, one for each click type of 002.
 */
class AdsEndpoints {
	static void register(AdServer server) {
		server.on("/adreq/click.action", (s, r) -> {
			r.location = "http://www.adserver.example/files/landing.html";
			return new byte[0];
		});
	}
}
