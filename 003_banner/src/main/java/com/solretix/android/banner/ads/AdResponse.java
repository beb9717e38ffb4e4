/*
 * Turns an ad JSON reply into a response object and hands the ad to a UI handler as an Android
 * Message. parse copies the fields of the AdInfo built by AdResponseParser. dispatch picks the
 * message code from the ad type and packs the click URL and texts into the message's Bundle, and
 * getImageBytes loads the image lazily. The static context set by parse is shared by every
 * instance, so the most recent parse decides which context image fetches use.
 */
package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solretix.android.adwall.util.AppPrefs;

class AdResponse {
	private Context context;
	private String explainText;
	private String adType;
	private String style;
	protected String title;
	protected String imageSource;
	byte [] lookImage;
	String clickUrl;
	protected String iconUrl;
	protected String code;
	protected String adKey;
	protected String name;
	protected String target;
	protected String extraInfo;
	private byte[] imageData;
	/**
	 * Shared by all instances; dispatch replaces it each time a type 2 ad without a preloaded
	 * image is dispatched.
	 */
	protected static Dialog loadingDialog;
	static Context appContext;
	/**
	 * Returns null for null or empty JSON, when the parser yields nothing, or when anything during
	 * parsing throws; otherwise every field is copied, even a null one.
	 */
	public static AdResponse parse(Context ctx, String json, String notice) {
		if(json == null || json.equals("")) return null;
		AdResponse response = new AdResponse();
		response.context = ctx;
		appContext = ctx;
		try {
			AdInfo adInfo = AdResponseParser.parseAdInfo(json);
			if(adInfo == null) {
				AdLog.info("solreTix", "you request result_message of ad is error");
				return null;
			}
			// The mapping crosses names: iconUrl takes getTitle(), clickUrl takes getContent(),
			// and adType comes from the size field.
			response.code = adInfo.getCode();
			response.iconUrl = adInfo.getTitle();
			response.explainText = adInfo.getImage();
			response.title = adInfo.getExplain();
			response.imageSource = adInfo.getMessage();
			response.clickUrl = adInfo.getContent();
			response.adType = adInfo.getSize();
			response.style = adInfo.getUrl();
			response.name = adInfo.getName();
			response.adKey = adInfo.getType();
			response.target = adInfo.getTarget();
			response.extraInfo = adInfo.getExtra();
		} catch(Exception e) {
			Log.e("solreTix", "Failed to parse ad response:  "+json, e);
			return null;
		}
		return response;
	}
	
	private AdResponse() {
	}
	
	public String getExplainText() {
		return explainText;
	}
	
	public String getStyle() {
		return style;
	}
	
	public String getTitle() {
		return title;
	}

	public String getAdKey() {
		return adKey;
	}
	
	/**
	 * The bytes are fetched once and cached; a null fetch result is not cached, so the next call
	 * tries again.
	 */
	public byte[] getImageBytes() {
		if (imageData == null && imageSource != null) {
			imageData = AppPrefs.fetchBytes(appContext, imageSource, true);
		}
		return imageData;
	}
	
	/**
	 * Types 2 to 9 each set the message code of that number. Any other type falls back to code 1
	 * and is sent only when clickUrl is set; otherwise nothing is sent.
	 */
	public void dispatch(Handler handler) {
		Message m = new Message();
		Bundle messageData = new Bundle();
		if ("2".equals(adType)) {
			m.what = 2;
			if(lookImage == null) {
				loadingDialog = new LoadingDialog(context).create();
				loadingDialog.show();
				// This branch sends nothing itself; the still-empty bundle and message go to the
				// image thread together with the handler.
				ImageLoadThread thread = new ImageLoadThread(this, handler, messageData,
						m);
				thread.start();
			} else {
				messageData.putByteArray("lookImage", lookImage);
				messageData.putString("sendAim", clickUrl);
				m.setData(messageData);
				handler.sendMessage(m);
			}

		} else if("3".equals(adType)) {
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 3;
			handler.sendMessage(m);
		} else if("5".equals(adType)) {
			// Type 5 carries clickUrl under both keys, whereas types 4, 8 and 9 put the explain
			// text under explainText.
			messageData.putString("explainText", clickUrl);
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 5;
			handler.sendMessage(m);
		} else if("4".equals(adType)) {
			messageData.putString("explainText", getExplainText());
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 4;
			handler.sendMessage(m);
		} else if("6".equals(adType)) {
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 6;
			handler.sendMessage(m);
		} else if("7".equals(adType)) {
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 7;
			handler.sendMessage(m);
		} else if("9".equals(adType)) {
			messageData.putString("explainText", getExplainText());
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 9;
			handler.sendMessage(m);
		} else if("8".equals(adType)) {
			messageData.putString("explainText", getExplainText());
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 8;
			handler.sendMessage(m);
		} else if(clickUrl != null) {
			messageData.putString("sendAim", clickUrl);
			m.setData(messageData);
			m.what = 1;
			handler.sendMessage(m);
		}
	}
	
	@Override
	public String toString() {
		// Identity is the ad key: two responses with null keys, or one with a null key and one
		// with an empty key, both give "" and so compare equal and hash alike.
		String t = getAdKey();
		return t == null ? "" : t;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof AdResponse) {
			return toString().equals(o.toString());
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return toString().hashCode();
	}
	
	/**
	 * 超时时间
	 */
	private static int timeout = 50000;

}
