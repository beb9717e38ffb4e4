package com.solretix.stub;

import static com.solretix.stub.BannerEndpoints.bytes;

/**
 * Stand-in endpoints of 001's push ads, reports and host-app update (not the real service).
 *
 * GET  /adreq/puad.action?imei=&moblieType=&os_name=1&pn=&version=&type=0|1&ad_id=1&location=
 *      reply: one push ad, a JSON object whose keys are the fields of adwall.util.AdInfo
 *      (title = ad key, description = stats code, packageName = click type 1-8, clickUrl "0" =
 *      act at once, downloadUrl = action target, appName, imageUrl = text, versionName,
 *      subtitle "1" = show the logo at linkUrl); the lines of section [001-push] in turn, so the
 *      next push is the next ad.
 * POST /adreq/up.action   body imei=&moblieType=&os_name=1&pn=&version=&code=c1,&id=k1,&submitType=0|1|2&adType=
 * POST /adreq/ue.action   body imei=&moblieType=&os_name=1&pn=&version=&id=key&event=d|s&package=&adType=
 * POST /adreq/pn.action?imei=&moblieType=&os_name=1&pn=&version=   body: installed packages "a,b"
 *      reply of the three: "ok,1" (installed apps are launched) or "ok,0"; section [001-reply].
 * GET  /adreq/updateApp.action?version=&pname=&versionName=&versionCode=&os_name=1 (003 adds appId)
 *      section [001-update]: "versionName|versionCode|apkUrl". The host is older when its versionCode
 *      is lower, or equal with a lower versionName (compared number by number); then the reply is
 *      "versionName|apkUrl", else "error" (no update), as 001 and 003 read it.
 */
public class PushEndpoints {
	static void register(AdServer server) {
		server.on("/adreq/puad.action", BannerEndpoints.inTurn("001-push"));
		server.on("/adreq/up.action", (s, r) -> first("001-reply"));
		server.on("/adreq/ue.action", (s, r) -> first("001-reply"));
		server.on("/adreq/pn.action", (s, r) -> first("001-reply"));
		server.on("/adreq/updateApp.action", (s, r) -> {
			String[] served = AdServer.data("001-update").get(0).split("\\|");
			return bytes(older(r.param("versionName"), r.param("versionCode"), served) ? served[0] + "|" + served[2] : "error");
		});
	}

	static byte[] first(String section) {
		return bytes(AdServer.data(section).get(0));
	}

	/** Whether the host's version is older than the served one ({versionName, versionCode, ...}). */
	static boolean older(String versionName, String versionCode, String[] served) {
		int code = Integer.parseInt(versionCode), newest = Integer.parseInt(served[1]);
		if (code != newest)
			return code < newest;
		String[] host = versionName.split("\\."), newer = served[0].split("\\.");
		for (int i = 0; i < Math.max(host.length, newer.length); i++) {
			int a = i < host.length ? number(host[i]) : 0, b = i < newer.length ? number(newer[i]) : 0;
			if (a != b)
				return a < b;
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
