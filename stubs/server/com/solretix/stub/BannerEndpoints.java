package com.solretix.stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in endpoints of the ad service for 003's banner (com.solretix.android.banner.ads).
 *
 * GET  adserver.example/adreq/banner.action?type=..&version=..&imei=..&appId=..&ad_id=1&..&pz=..
 *      reply: the next line of [banner] in stubs/ads.txt, in turn (one JSON object; keys are the
 *      properties of banner.ads.AdInfo, see ads.txt).
 * POST ads.example/adreq/upinfo.action   body: the first-run record    reply: 330003
 * POST adserver.example/adreq/up.action  body: show/click stats        reply: 0,1
 * POST ads.example/adreq/ue.action       body: download/install event  reply: 0,1
 * GET  adserver.example/adreq/updateApp.action?version=..&appId=..&pname=..&versionName=..&versionCode=..&os_name=1
 *      reply: the line of [banner-update]: newVersionName|apkUrl
 * ("0,1": the second field 1 lets the SDK open an app it installed.)
 */
class BannerEndpoints {
	static void register(AdServer server) {
		List<String> ads = AdServer.data("banner");
		AtomicInteger next = new AtomicInteger();
		server.on("/adreq/banner.action", (s, r) -> bytes(ads.get(next.getAndIncrement() % ads.size())));
		server.on("/adreq/upinfo.action", (s, r) -> bytes("330003"));
		server.on("/adreq/up.action", (s, r) -> bytes("0,1"));
		server.on("/adreq/ue.action", (s, r) -> bytes("0,1"));
		server.on("/adreq/updateApp.action", (s, r) -> bytes(AdServer.data("banner-update").get(0)));
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
