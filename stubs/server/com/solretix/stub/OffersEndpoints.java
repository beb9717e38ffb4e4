package com.solretix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for 004's offer server (not the real service), base http://offers.adserver.example/adreq/.
 *
 * Requests: a flat JSON object ({"pid":..,"uid":..,"pn":..,"v":..} plus the fields of each call),
 * DES/CBC/PKCS5 (IV 1..8, key cut or padded with '*' to 8) under the key "solretix": GET sends it
 * Base64 in ?s=, POST sends the bytes as the body. Replies: a JSON object {"a": code, "b":.., "c":..},
 * DES bytes under "solretix" ("soltest" for the test paths a/t/...). "100000" = success.
 *
 * - GET  a/r/sw.action, a/t/testsw.action (page): a, b = next page (-1 after the last), c = offers
 *   of [offers] in stubs/ads.txt (one JSON object a line, PAGE a page), d = point unit (first line
 *   of [offers-texts]). listCode set: a = listCode, c = its text; listCode "404": HTTP 404.
 * - POST a/u/das.action (id, act d/s/w, apn, t): d: b = "1"; w: c = "prefix#suffix" success text
 *   (second line of [offers-texts]; activateCode set: a = activateCode, c = the error text).
 * - POST a/u/adsc.action (ids, keys, type 0 show/1 click/2 detail, t), a/u/upadact.action
 *   (ids, names, urls): a.
 * - GET  a/r/cs.action (token): b = total points. a/u/ops.action, a/u/ssore.action (score, id):
 *   adds score to the total; a total below 0 gives a = "300002", b = the message, c = the total.
 * - GET  a/r/funcInfo.action: b = the line of [offers-help] ('#' = new line).
 * - GET  a/r/updateApp.action (vn, vc): [offers-update] is "versionName|versionCode|apkUrl"; a host
 *   older than it (PushEndpoints.older) gets b = the version name, c = the APK URL, else a = "300000"
 *   (no update).
 */
public class OffersEndpoints {
	public static final String KEY = "solretix", TEST_KEY = "soltest";
	public static final int PAGE = 3;
	public static final String APK = "http://offers.adserver.example/files/app.apk";
	/** When set, sw.action answers with this code (or HTTP 404 for "404"). */
	public static volatile String listCode;
	/** When set, das.action answers a "w" report with this code and its text in c. */
	public static volatile String activateCode;
	public static volatile int points;

	static void register(AdServer s) {
		listCode = null;
		activateCode = null;
		points = 0;
		s.on("/a/r/sw.action", OffersEndpoints::list);
		s.on("/a/t/testsw.action", OffersEndpoints::list);
		s.on("/a/u/das.action", (srv, req) -> {
			String act = fields(req).get("act");
			if ("w".equals(act) && activateCode != null)
				return reply(KEY, "a", activateCode, "c", "该应用已安装过，无法获得金币");
			return reply(KEY, "a", "100000", "b", "d".equals(act) ? "1" : null, "c", "w".equals(act) ? AdServer.data("offers-texts").get(1) : null);
		});
		s.on("/a/u/adsc.action", (srv, req) -> reply(KEY, "a", "100000"));
		s.on("/a/u/upadact.action", (srv, req) -> reply(KEY, "a", "100000"));
		s.on("/a/r/cs.action", (srv, req) -> reply(KEY, "a", "100000", "b", points + ""));
		s.on("/a/u/ops.action", OffersEndpoints::score);
		s.on("/a/u/ssore.action", OffersEndpoints::score);
		s.on("/a/r/funcInfo.action", (srv, req) -> reply(KEY, "a", "100000", "b", AdServer.data("offers-help").get(0)));
		s.on("/a/r/updateApp.action", (srv, req) -> {
			String[] served = AdServer.data("offers-update").get(0).split("\\|");
			Map<String, String> host = fields(req);
			if (!PushEndpoints.older(host.get("vn"), host.get("vc"), served))
				return reply(KEY, "a", "300000");
			return reply(KEY, "a", "100000", "b", served[0], "c", served[2]);
		});
	}

	static byte[] list(AdServer srv, AdServer.Request req) throws java.io.IOException {
		String key = req.path.contains("/a/t/") ? TEST_KEY : KEY;
		String code = listCode;
		if ("404".equals(code))
			return null;
		if (code != null)
			return reply(key, "a", code, "c", "没有可下载的应用", "d", AdServer.data("offers-texts").get(0));
		List<String> offers = AdServer.data("offers");
		int page = Integer.parseInt(fields(req).get("page"));
		int end = Math.min(offers.size(), (page + 1) * PAGE);
		StringBuilder list = new StringBuilder("[");
		for (int i = page * PAGE; i < end; i++)
			list.append(i > page * PAGE ? "," : "").append(offers.get(i));
		String json = "{\"a\":\"100000\",\"b\":" + (end < offers.size() ? page + 1 : -1) + ",\"c\":" + list + "],\"d\":\"" + AdServer.data("offers-texts").get(0) + "\"}";
		return encrypt(json, key);
	}

	static synchronized byte[] score(AdServer srv, AdServer.Request req) {
		int total = points + Integer.parseInt(fields(req).get("score"));
		if (total < 0)
			return reply(KEY, "a", "300002", "b", "积分不足", "c", points + "");
		points = total;
		return reply(KEY, "a", "100000", "b", total + "");
	}

	/** The fields of a request of the SDK (GET ?s= or POST body). */
	public static Map<String, String> fields(AdServer.Request req) {
		String plain;
		if ("POST".equals(req.method)) {
			plain = decrypt(req.bytes);
		} else {
			String s = null;
			for (String pair : req.query.split("&"))
				if (pair.startsWith("s="))
					s = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
			plain = decrypt(java.util.Base64.getDecoder().decode(s.replaceAll("\\s", "")));
		}
		Map<String, String> map = new LinkedHashMap<>();
		Matcher m = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(plain);
		while (m.find())
			map.put(m.group(1), m.group(2));
		return map;
	}

	static byte[] reply(String key, String... pairs) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null)
				continue;
			json.append(json.length() > 1 ? "," : "").append('"').append(pairs[i]).append("\":\"").append(pairs[i + 1]).append('"');
		}
		return encrypt(json.append("}").toString(), key);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		String k = key.length() > 8 ? key.substring(0, 8) : (key + "********").substring(0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "DES"),
				new IvParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
		return cipher;
	}

	static byte[] encrypt(String plain, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String decrypt(byte[] bytes) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, KEY).doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
