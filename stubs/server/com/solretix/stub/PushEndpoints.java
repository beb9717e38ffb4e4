package com.solretix.stub;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in endpoints of 001's push ads, reports and host-app update (not the real service).
 *
 * GET  /adreq/puad.action?imei=&moblieType=&os_name=1&pn=&version=&type=0|1&ad_id=1&location=
 *      reply: one push ad, a JSON object whose keys are the fields of adwall.util.AdInfo
 *      (title = ad key, description = stats code, packageName = click type 1-8, clickUrl "0" =
 *      act at once, downloadUrl = action target, appName, imageUrl = text, versionName,
 *      subtitle "1" = show the logo at linkUrl); the first line of section [001-push].
 * POST /adreq/up.action   body imei=&moblieType=&os_name=1&pn=&version=&code=c1,&id=k1,&submitType=0|1|2&adType=
 * POST /adreq/ue.action   body imei=&moblieType=&os_name=1&pn=&version=&id=key&event=d|s&package=&adType=
 * POST /adreq/pn.action?imei=&moblieType=&os_name=1&pn=&version=   body: installed packages "a,b"
 *      reply of the three: "ok,1" (installed apps are launched) or "ok,0"; section [001-reply].
 * GET  /adreq/updateApp.action?version=&pname=&versionName=&versionCode=&os_name=1
 *      reply: "newVersionName|apkUrl"; section [001-update].
 */
public class PushEndpoints {
	static void register(AdServer server) {
		server.on("/adreq/puad.action", (s, r) -> first("001-push"));
		server.on("/adreq/up.action", (s, r) -> first("001-reply"));
		server.on("/adreq/ue.action", (s, r) -> first("001-reply"));
		server.on("/adreq/pn.action", (s, r) -> first("001-reply"));
		server.on("/adreq/updateApp.action", (s, r) -> first("001-update"));
	}

	static byte[] first(String section) {
		return AdServer.data(section).get(0).getBytes(StandardCharsets.UTF_8);
	}
}
