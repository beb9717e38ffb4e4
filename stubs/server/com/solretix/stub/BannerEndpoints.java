package com.solretix.stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in endpoints of the ad service for 003's banner (com.solretix.android.banner.ads; not the
 * real service). Its reports (up.action, ue.action) and update check (updateApp.action) are
 * answered by PushEndpoints.
 *
 * GET  adserver.example/adreq/banner.action?type=0&version=&moblieType=&imei=&imsi=&appId=&ad_id=1&location=&p_id=&os_name=1&position=&pn=&pz=
 *      reply: the next line of section [003-banner], in turn: one JSON object whose keys are the
 *      properties of banner.ads.AdInfo (see stubs/ads.txt).
 * POST ads.example/adreq/upinfo.action   body: the first-run record   reply: 330003
 */
class BannerEndpoints {
	static void register(AdServer server) {
		server.on("/adreq/banner.action", inTurn("003-banner"));
		server.on("/adreq/upinfo.action", (s, r) -> bytes("330003"));
	}

	/** Replies with the lines of a section of stubs/ads.txt in turn. */
	static AdServer.Endpoint inTurn(String section) {
		List<String> lines = AdServer.data(section);
		AtomicInteger next = new AtomicInteger();
		return (s, r) -> bytes(lines.get(next.getAndIncrement() % lines.size()));
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
