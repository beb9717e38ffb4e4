package com.solretix.android.adwall.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.adwall.util.ActionHelper;
import com.solretix.android.ads.AdDialogs;

public class PushHandler extends Handler {
    private final Context context;

    public PushHandler(Context context) {
        this.context = context;
    }

    public void handleMessage(Message msg) {
    	String sendAim = msg.getData().getString("sendAim");
    	switch (msg.what) {
		case 1:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sendAim));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				context.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case 2:
			byte[] lookImageBytes = msg.getData().getByteArray("lookImage");
			if(lookImageBytes == null || lookImageBytes.length ==0){
				Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			AdDialogs.showAdDialog(context, null, lookImageBytes, sendAim);
			break;
		case 3:
			ActionHelper.dialPhone(context, sendAim);
			break;
		case 4:
			// the target is "number#text"
			String[] info = sendAim.split("#");
			String content = "";
			if (info.length > 1) {
			    content = info[1];
			    sendAim = info[0];
			}
			ActionHelper.sendSms(context, content, sendAim);
			break;
		case 5:
			ActionHelper.sendEmail(context, sendAim);
			break;
		case 6:
			ActionHelper.showMap(context, sendAim);
			break;
		case 7:
			ActionHelper.playVideo(context, sendAim);
			break;
		default:
			break;
		}
    }
}
