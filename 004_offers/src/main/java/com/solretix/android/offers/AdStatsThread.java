package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.OfferType;

/**
 * <b>功能描述</b><br>
 * 上传展示点击信息的线程
 */
final class AdStatsThread extends Thread {
	
	/** 应用程序环境. */
	final Context context;
	/** 广告编号. */
	final StringBuffer idBuffer;
	/** 广告名称. */
	final StringBuffer nameBuffer;
	
	/**
	 * 初始化展示点击上传线程
	 * 
	 * @param context			应用程序环境
	 * @param idBuffer	广告编号
	 * @param nameBuffer	广告名称
	 */
	AdStatsThread(Context context, StringBuffer idBuffer, StringBuffer nameBuffer) {
		
		// Both buffers are read only when run() starts, so appends made before then are included.
		super();
		// 应用程序环境.
		this.context = context;
		// 广告编号.
		this.idBuffer = idBuffer;
		// 广告名称.
		this.nameBuffer = nameBuffer;
	}
	
	/**
	 * Sends the joined ids and names as one show/click report with type 0. It tries up to three
	 * times with a 5 s pause after each failure. Errors are only printed.
	 */
	@Override
	public void run() {
		
		// 编码展示点击上传参数.
		byte[] request = AdManager.buildShowClickRequest(context, 
				idBuffer.toString(), nameBuffer.toString(), 0, OfferType.OFFER.getValue(), "", 0, "");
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
