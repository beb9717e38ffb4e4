/*
 * Reports one download, install or activation action for an offer to the server on a background
 * thread and passes the result to the caller's Handler. run builds the request body once, waits 2
 * s for "s" and "w" actions, then posts it up to three times and reads field "a" of the JSON
 * reply. A "d" action only updates AdTaskStarter.enabled. For actions other than "s" and "d", a
 * "100000" code records a sign-in when the offer's score is positive and sends what=0 with the
 * offer; any other code sends what=1 with the "c" description and the numeric code in arg1. The
 * thread sleeps 5 s after the loop before it ends.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solretix.android.offers.parameter.OfferType;

/**
 * <b>功能描述</b><br>
 * 发送下载安装信息的线程
 */
final class AdActivateThread extends Thread {
	
	/**应用程序环境*/
	final Context context;
	/**广告编号*/
	final String adKey;
	/**状态*/
	final String actionType;
	/**包名*/
	final String packageName;
	
	/**
	 * Every send is guarded by a null check, so a null handler drops results without failing.
	 */
	final Handler handler;
	/**
	 * Dereferenced only on paths where handler is non-null, so it may be null when no handler is
	 * given.
	 */
	final OfferInfo offer;
	
	/**
	 * 初始化下载安装信息发送
	 * 
	 * @param context		应用程序环境
	 * @param adKey	广告编号
	 * @param actionType		行为
	 * @param packageName	包名
	 */
	AdActivateThread(Context context, String adKey, String actionType, 
			String packageName, Handler handler, OfferInfo offer) {
		
		super();
		this.context = context;
		this.adKey = adKey;
		this.actionType = actionType;
		this.packageName = packageName;
		this.handler = handler;
		this.offer = offer;
	}
	
	@Override
	public void run() 
	{	
		// 编码上传参数.
		byte[] request = AdManager.buildDownloadInstallRequest(context, adKey, actionType, packageName, OfferType.OFFER.getValue() + "");
		try 
		{
			String urlString = "";
			String response = null;
			// 等待 2 秒.
			if ("s".equals(actionType) || "w".equals(actionType)) 
			{
				// Only "s" and "w" are delayed by 2 s before the first post; "d" is sent at once.
				this.sleep(2000L);
			}
			// On a test device a "w" action reports success to the handler before the server
			// answers; the loop below still posts and may send its own message as well.
			if (DeviceInfoHelper.isTestDevice(context) && "w".equals(actionType) && this.handler != null) 
			{
				if (offer.getScore() > 0) {
					OfferDatabase.insertSignIn(context, offer);
				}
				Message msg = Message.obtain();
				msg.obj = offer;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			NameValueInfo nameValuePair = null;
			// 尝试 3 次.
			for (int i = 0; i < 3; i++) 
			{
				// 构造 URL.
				urlString = AdConfig.baseUrl + "a/u/das.action";
				// 发送请求并获得响应.
				response = AdHttpHelper.postAd(context, urlString, request);
				
				Log.d("lxs", actionType+"    " + "下载安装激活返回 结果: "+ response);
				// 解析得到代码.
				nameValuePair = JsonUtils.parseScoreResult(response, "a");
				// 不合法则重新发送.
				if (null == nameValuePair) 
				{
					// A null parse (no reply, or no "a" field) retries at once with no pause;
					// after three such failures the loop ends and nothing is delivered.
					continue;
				}
				
				String code = nameValuePair.getValue();
				
				if("d".equals(this.actionType))
				{ 
					// For "d", the "b" field decides the flag: "1" sets it true and any other
					// value sets it false.
					AdTaskStarter.enabled ="1".equals(JsonUtils.parseScoreResult(response, "b").getValue());
				}
				else 
				{
					if("s".equals(this.actionType)){
						System.out.println(this.actionType+ ": " +code);
					}else{
						System.out.println(this.actionType+ ": " +code);
						// "100000" is the success code; any other code goes to the error branch
						// below.
						if("100000".equals(code)){							
							if (this.handler != null) {
								if (offer.getScore() > 0) {
		                			OfferDatabase.insertSignIn(context, offer);
		                		}
		                		// The "c" field of a success reply becomes the offer's app id
		                		// before the offer is passed to the handler.
		                		offer.setAppId(JsonUtils.parseScoreResult(response, "c").getValue());
		                		Message msg = Message.obtain();
		                		msg.obj = offer;
		                		msg.what = 0;
		                		handler.sendMessage(msg);
		                	}
						}else{
							nameValuePair = JsonUtils.parseScoreResult(response, "c");
							if(nameValuePair!=null){
								String description = nameValuePair.getValue();
								System.out.println(this.actionType+ ": " +this.actionType+description);
								Message msg = Message.obtain();
								msg.obj = description;
								try {
									// If the code is not numeric, arg1 keeps the 0 it has from
									// Message.obtain().
									msg.arg1 = Integer.parseInt(code);
								} catch (Exception e) {
								}
		                		msg.what = 1;
		                		if(this.handler!=null){
		                			handler.sendMessage(msg);
		                		}
							}
						}
					}				
				}					
				// Any reply that parses, success or not, ends the retries; only unparseable
				// replies are tried again.
				break;
			}
			// Runs after the loop whatever the outcome, so the thread stays alive 5 s after the
			// last post.
			Thread.sleep(5 * 1000L);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
