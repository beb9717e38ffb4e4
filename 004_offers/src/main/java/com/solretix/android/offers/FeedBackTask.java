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
			String s = AdManager.buildStatusRequest(context);
			//保证连接服务器
			for (int k = 0; k < 3; k++) {
				
				info.emptyText = AdHttpHelper.requestAd(context, AdConfig.baseUrl
						+ OffersActivity.FUNC_INFO_URL, s);
				if (StringUtils.isNotEmpty(info.emptyText))
					info.emptyText = DesCipher.decryptFromBase64(info.emptyText,
							AdManager.responseKey);
				if (StringUtils.isNotEmpty(info.emptyText))
					break;
				Thread.sleep(5000);
			}
			
			NameValueInfo nvscore = JsonUtils.parseScoreResult(info.emptyText, "b");
			if(nvscore!=null){
				//解析后把message的值取出 赋值给emptytext.这样等下一步处理。
				info.emptyText = nvscore.getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.handler.sendEmptyMessage(1);	
		return "";
	}

	
}
