/*
 * Fetches help text on a background thread, stores it in the shared FeedBackInfo, then signals its
 * handler with message 1.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.solretix.android.offers.util.StringUtils;

/**
 * 意见反馈
 * 
 *  
 */
class FeedBackTask extends AsyncTask {

	final FeedBackInfo info;
	private Context context;

	public FeedBackTask(FeedBackInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		try {
			String request = AdManager.buildStatusRequest(context);
			//保证连接服务器
			for (int k = 0; k < 3; k++) {
				
				info.helpText = AdHttpHelper.requestAd(context, AdConfig.baseUrl
						+ OffersActivity.FUNC_INFO_URL, request);
				if (StringUtils.isNotEmpty(info.helpText))
					info.helpText = DesCipher.decryptFromBase64(info.helpText,
							AdManager.responseKey);
				if (StringUtils.isNotEmpty(info.helpText))
					break;
				Thread.sleep(5000);
			}
			
			// The "b" entry of the parsed result replaces helpText when present; otherwise
			// helpText keeps the decrypted text or stays empty.
			NameValueInfo nvscore = JsonUtils.parseScoreResult(info.helpText, "b");
			if(nvscore!=null){
				//解析后把message的值取出 赋值给helpText.这样等下一步处理。
				info.helpText = nvscore.getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits after the catch so the handler is signalled even when every attempt failed.
		info.handler.sendEmptyMessage(1);	
		return "";
	}

	
}
