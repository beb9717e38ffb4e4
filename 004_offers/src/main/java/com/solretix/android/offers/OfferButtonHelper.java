/*
 * Maps offer types to action labels and turns a list click into a Message for the shared static
 * AdActionHandler. handleButtonClick stores the context in a static field and shows a toast and
 * stops when there is no network. Otherwise it packs the offer into a Bundle under "sendAim" and
 * sends it with what equal to the offer type.
 */
package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * <b>功能描述</b><br>
 * 列表点击处理助手 
 */
public class OfferButtonHelper {

	static Dialog dialog;
	static Dialog progressDialog;
	
	static Context context;
	
	static Handler handler = new AdActionHandler();
	
	static String smsText = "";
	
	/**
	 * Types 0 and 8 get the same free-install label; a type outside 0–8 leaves the button's
	 * current text.
	 */
	static void setActionText(int adType, TextView button) 
	{
		switch (adType) 
		{
			case 0:
				button.setText("免费安装");
				break;
			case 1:
				button.setText("打开网页");
				break;
			case 2:
				button.setText("查看大图");
				break;
			case 3:
				button.setText("拨打电话");
				break;
			case 4:
				button.setText("发送短信");
				break;
			case 5:
				button.setText("发送邮件");
				break;
			case 6:
				button.setText("查看地图");
				break;
			case 7:
				button.setText("视频欣赏");
				break;
			case 8:
				button.setText("免费安装");
				break;
		}
	}

	static void handleButtonClick(Context context, OfferInfo offer, Button button) {
		
		// Stored in a static field, so it always holds the context of the most recent click.
		OfferButtonHelper.context = context;
		
        if (!DeviceInfoHelper.isNetworkConnected(context)) {
            Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
            return;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sendAim", offer);
        int adType = offer.getOfferType();
        switch (adType) {
	    case 1:
	    	message.setData(bundle);
	    	message.what = 1;
	    	handler.sendMessage(message);
	        break;
	    // Type 2 sends nothing, and neither does any type outside 1–7, which includes 0 and 8.
	    case 2:
	        break;
	    case 3:
	    	message.setData(bundle);
	    	message.what = 3;
	    	handler.sendMessage(message);
	        break;
	    case 4:
	    	message.setData(bundle);
	    	message.what = 4;
	    	handler.sendMessage(message);
	        break;
	    case 5:
	    	message.setData(bundle);
	    	message.what = 5;
	    	handler.sendMessage(message);
	        break;
	    case 6:
	    	message.setData(bundle);
	    	message.what = 6;
	    	handler.sendMessage(message);
	        break;
	    case 7:
	    	message.setData(bundle);
	    	message.what = 7;
	    	handler.sendMessage(message);
	        break;
		}
	}
}
