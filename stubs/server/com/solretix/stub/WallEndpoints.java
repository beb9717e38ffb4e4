package com.solretix.stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in endpoints of 001's wall (the panel wall.Adview and the app wall MoreAdActivity); not the
 * real service.
 *
 * A wall row is a JSON object with the keys of WallDatabase's columns (id, clickeffectTypeId,
 * clickeffectTypePic, clickeffectContent, styleTypeId, styleTitle, styleText, stylePicUrl,
 * randomCode, desc); in stubs/ads.txt one row a line, its values in that order split by "|".
 *
 * GET  ads.example/adreq/getSlidingApp.action?imei=…&ad_id=&page=0&command=AD  (panel list)
 *      reply {"key":"wall","ads":[rows of [001-wall-panel]]}, each reply turned one row further, so that
 *      a refresh shows the next row.
 * GET  ads.example/adreq/getMoreApp.action?imei=…&ad_id=<key>&page=N&command=AD  (wall page N, from 0;
 *      page 0 is the one the entry-mode panel preloads)
 *      reply {"ads":[rows of [001-wall-pageN+1]],"pics":[rows of [001-wall-pics]]}; no such section: no rows
 *      (the end of the wall).
 * The wall's first-run record (upinfo.action, body imei=…&moblieType=…&os_name=1&pn=…&version=…) is
 * answered by BannerEndpoints; its stats (up.action on www.adserver.example and stats.example), events (ue.action) and
 * installed packages (pn.action) are answered by PushEndpoints.
 */
class WallEndpoints {
	static void register(AdServer s) {
		AtomicInteger panelRequests = new AtomicInteger();
		s.on("/adreq/getSlidingApp.action", (srv, req) -> {
			List<String> rows = AdServer.data("001-wall-panel");
			java.util.Collections.rotate(rows, -panelRequests.getAndIncrement());
			return ("{\"key\":\"wall\",\"ads\":" + rows(rows) + "}").getBytes(StandardCharsets.UTF_8);
		});
		s.on("/adreq/getMoreApp.action", (srv, req) -> ("{\"ads\":" + rows(AdServer.data("001-wall-page" + (Integer.parseInt(req.param("page")) + 1)))
				+ ",\"pics\":" + rows(AdServer.data("001-wall-pics")) + "}").getBytes(StandardCharsets.UTF_8));
	}

	static final String[] KEYS = { "id", "clickeffectTypeId", "clickeffectTypePic", "clickeffectContent", "styleTypeId",
			"styleTitle", "styleText", "stylePicUrl", "randomCode", "desc" };

	static String rows(List<String> lines) {
		StringBuilder json = new StringBuilder("[");
		for (String line : lines) {
			String[] values = line.split("\\|", -1);
			json.append(json.length() > 1 ? "," : "").append("{");
			for (int i = 0; i < KEYS.length; i++) {
				json.append(i > 0 ? "," : "").append('"').append(KEYS[i]).append("\":\"").append(values[i]).append('"');
			}
			json.append("}");
		}
		return json.append("]").toString();
	}
}
