package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The offer wall's points API for the host app, and the requests to the offer server: every
 * request is the JSON of its fields, DES-encrypted with responseKey (GET: Base64 in ?s=, POST:
 * the bytes), and every reply is a DES-encrypted JSON object with the fields a (code), b, c...
 */
public class AdManager {
	static String responseKey = "solretix";
	static String testKey = "soltest";

	static ShowEntranceListener entranceListener;
	static com.solretix.android.offers.parameter.SpendScoreListener scoreListener;
	static Handler resultHandler = new AdMessageHandler();
	static AdDataListener scoreTask;

	public static void setPublisherId(Context context, String publisherId) {
		DeviceInfoHelper.savePreferenceString(context, "UserId", "publisherId", publisherId);
	}

	public static String getPointUnit(Context context) {
		return DeviceInfoHelper.getPreferenceString(context, "AdScore", "unit");
	}

	public static int getPoints(Context context) {
		try {
			return Integer.parseInt(DeviceInfoHelper.getPreferenceString(context, "AdScore", "score"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Asks the server for the total points; getPoints returns it afterwards. */
	public static void queryPoints(Context context) {
		dispatchScoreRequest(context, 0, 1, true, null, null, null);
	}

	/** Spends points; the listener hears ConsumptionSuccess or ConsumptionLose. */
	public static void spendPoints(Context context, int points,
			com.solretix.android.offers.parameter.SpendScoreListener listener) {
		scoreListener = listener;
		dispatchScoreRequest(context, points, 2, false, new OfferInfo(), listener, null);
	}

	public static void setAddScoreListener(AdScoreListener listener) {
		PackageInstallReceiver.setScoreListener(listener);
		SignInListAdapter.setScoreListener(listener);
	}

	/** Sets the listener and tells it at once whether the entrance is shown. */
	public static void setShowEntranceListener(Context context, ShowEntranceListener listener) {
		entranceListener = listener;
		resultHandler.sendEmptyMessage(DeviceInfoHelper.getPreferenceBoolean(context, "UserId", "ButtonStatus") ? 0 : 1);
	}

	static void setScoreTask(AdDataListener listener) {
		scoreTask = listener;
	}

	/** type 1 query, 2 add (add) or spend (!add), 3 sign-in. */
	static void dispatchScoreRequest(Context context, int score, int type, boolean add, OfferInfo offer,
			com.solretix.android.offers.parameter.SpendScoreListener listener, Handler handler) {
		new ScoreRequestThread(type, context, add ? score : -score, offer, handler, listener).start();
	}

	/** The new total (field b) when the code is "100000", else -1. */
	static int parseScoreResponse(String plain, int type) {
		if (!"100000".equals(JsonUtils.getJsonStringOrDefault(plain, "a")))
			return -1;
		try {
			return Integer.parseInt(JsonUtils.getJsonStringOrDefault(plain, "b"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, String> fields(Context context) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pid", DeviceInfoHelper.getPublisherId(context));
		map.put("uid", DeviceInfoHelper.getDeviceId(context));
		map.put("pn", context.getPackageName());
		map.put("v", "7.14.02.12");
		return map;
	}

	private static String get(Map<String, String> map) {
		return DesCipher.encrypt(JsonUtil.toJson(map), responseKey);
	}

	private static byte[] post(Map<String, String> map) {
		return DesCipher.encryptToBytes(JsonUtil.toJson(map), responseKey);
	}

	static String buildListRequest(Context context, int page) {
		Map<String, String> map = fields(context);
		map.put("page", page + "");
		return get(map);
	}

	static byte[] buildDownloadInstallRequest(Context context, String adKey, String action, String packageName,
			String offerType) {
		Map<String, String> map = fields(context);
		map.put("id", adKey);
		map.put("act", action);
		map.put("apn", packageName);
		map.put("t", offerType);
		return post(map);
	}

	static byte[] buildShowClickRequest(Context context, String ids, String keys, int type, int offerType,
			String extra, int position, String source) {
		Map<String, String> map = fields(context);
		map.put("ids", ids);
		map.put("keys", keys);
		map.put("type", type + "");
		map.put("t", offerType + "");
		return post(map);
	}

	static byte[] buildAppStatRequest(Context context, String ids, String names, String urls) {
		Map<String, String> map = fields(context);
		map.put("ids", ids);
		map.put("names", names);
		map.put("urls", urls);
		return post(map);
	}

	static String buildStatusRequest(Context context) {
		return get(fields(context));
	}

	static String buildTokenRequest(Context context, String token) {
		Map<String, String> map = fields(context);
		map.put("token", token);
		return get(map);
	}

	static String buildScoreChangeRequest(Context context, int score, String key) {
		Map<String, String> map = fields(context);
		map.put("score", score + "");
		map.put("id", key);
		return get(map);
	}

	static String buildSignInRequest(Context context, int score, String key, int level) {
		Map<String, String> map = fields(context);
		map.put("score", score + "");
		map.put("id", key);
		map.put("level", level + "");
		return get(map);
	}

	static String buildUpdateRequest(Context context, PackageInfo info) {
		Map<String, String> map = fields(context);
		map.put("vn", info.versionName);
		map.put("vc", info.versionCode + "");
		return get(map);
	}
}
