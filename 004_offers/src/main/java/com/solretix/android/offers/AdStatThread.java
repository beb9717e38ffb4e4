package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.OfferType;

/**
 * <b>功能描述</b><br>
 * 上传展示点击信息的线程
 */
final class AdStatThread extends Thread {
	
	/** 应用程序环境. */
	final Context context;
	/** 广告编号. */
	final String adId;
	/** 广告标识. */
	final String adKey;
	/** 广告类型. */
	final int type;
	
	/**
	 * 初始化展示点击上传线程
	 * 
	 * @param context			应用程序环境
	 * @param adId	广告编号
	 * @param adKey	广告标识
	 * @param type		广告类型
	 */
	AdStatThread(Context context, String adId, String adKey, int type) {
		
		super();
		// 应用程序环境.
		this.context = context;
		// 广告编号.
		this.adId = adId;
		// 广告标识.
		this.adKey = adKey;
		// 广告类型.
		this.type = type;
	}
	
	/**
	 * Sends one show/click report. It tries up to three times and pauses 5 s after each reply
	 * whose "a" field does not parse. Errors are only printed, so the caller never learns the
	 * outcome.
	 */
	@Override
	public void run() {
		
		// 编码展示点击上传参数.
		byte[] request = AdManager.buildShowClickRequest(
				context, adId, adKey, type, OfferType.OFFER.getValue(), "", 0, "");
		try 
		{
			// 构造 URL.
			String urlString = AdConfig.baseUrl + "a/u/adsc.action";
			String response = null;
			NameValueInfo nameValuePair = null;
			// 尝试 3 次.
			for (int i = 0; i < 3; i++) 
			{
				// 发送请求并获得响应.
				response = AdHttpHelper.postAd(context, urlString, request);
				// 解析得到代码.
				nameValuePair = JsonUtils.parseScoreResult(response, "a");
				// 解析成功则退出.
				if (null != nameValuePair) 
				{
					// Any parsed "a" field ends the retries, whatever its value.
					nameValuePair.getValue();
					break;
				}
				// 休息 5 秒.
				Thread.sleep(5000L);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
