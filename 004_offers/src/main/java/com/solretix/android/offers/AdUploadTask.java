/*
 * Uploads a batch of AppRecord entries to the server on its own thread, then keeps or clears local
 * package records depending on the reply. run joins the package names, app names and open times of
 * the records into three strings and posts them with up to three tries, 5 s apart. It then reads
 * field "a" of the reply. keepRecord chooses what follows: a "100000" success without keepRecord
 * clears "tabel_package", and a failure with keepRecord saves the first record.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b>此类作用</b><br>
 * 上传安装包信息<br>
 */
class AdUploadTask extends Thread {
	
	private Context context;
	private ArrayList ads;
	private String adIds = "";
	private String adNames = "";
	private String adUrls = "";
	private boolean keepRecord = false;

	public AdUploadTask(Context context, ArrayList ads, boolean keepRecord) {
		this.context = context;
		this.ads = ads;
		this.keepRecord = keepRecord;
	}

	@Override
	public void run() {	
		super.run();
		
		// With two or more records every value gets a trailing comma, the last one included:
		// packages a and b give adIds "a,b,". A single record is sent with no comma, and an empty
		// list sends the three empty strings.
		if(this.ads.size()>1){
			StringBuffer value = new StringBuffer();
			StringBuffer key = new StringBuffer();
			StringBuffer url = new StringBuffer();
			Iterator iterator = this.ads.iterator();
			while(iterator.hasNext()){
				AppRecord record = (AppRecord)iterator.next();
				value.append(record.getAppPackage()).append(",");
				key.append(record.getAppName()).append(",");
				url.append(record.getOpenTime()).append(",");
			}
			adIds = value.toString();
			adNames = key.toString();
			adUrls = url.toString();
		}else if(this.ads.size()>0){
			adIds = ((AppRecord)this.ads.get(0)).getAppPackage();
			adNames = ((AppRecord)this.ads.get(0)).getAppName();
			adUrls = ((AppRecord)this.ads.get(0)).getOpenTime();
		}
		
		byte[] request = AdManager.buildAppStatRequest(context, this.adIds, this.adNames, this.adUrls);
		
		try {
			String urlString = AdConfig.baseUrl + "a/u/upadact.action";		
			String response = null;
			String code;
			try 
			{
				// 尝试 3 次.
				for (int i = 0; i < 3; i++) 
				{
					// 发送请求并获得响应.
					response = AdHttpHelper.postAd(context, urlString, request);
					// 发送成功则退出尝试.
					if (response != null) 
					{
						// Only a null response is retried; any non-null body stops the loop, even
						// an error body.
						break;
					}
					// 休息 5 秒.
					this.sleep(5000L);
				}
				// 获取响应的代码.
				code = JsonUtils.getJsonStringOrDefault(response, "a");
			} catch (Exception e) {
				// A failure while posting or parsing is treated as a non-success code.
				code = null;
				e.printStackTrace();
			}
			
			if( "100000".equals(code) && !keepRecord ) {
				// 如果用不着保留安装包信息，那么清空纪录
				OfferDatabase.clearTable(context, "tabel_package");
			} else if( !"100000".equals(code) && keepRecord ) {
				
				// 如果包信息没有上传成功，将包信息保存到数据库当中
				if( this.ads.size() > 0 ) {
					// Only the first record is saved, even when the batch held more.
					OfferDatabase.insertPackage(context, (AppRecord)this.ads.get(0));
				}	
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
