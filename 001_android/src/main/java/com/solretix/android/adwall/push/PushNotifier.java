package com.solretix.android.adwall.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.solretix.android.adwall.util.AdInfo;
import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.RequestBuilder;
import com.solretix.android.wall.AdRequester;

public class PushNotifier {
	Context context;
	private static PushNotifier instance = null;
	private boolean soundEnabled = true;
	private int layoutId;
	private int imageId;
	private int textId;
	private int contentTextId;
	private int iconId;
	private static int notificationId = 0;
	private PushNotifier(Context c) {
		super();
		this.context = c;
		Resources res = c.getResources();
		String pkgName = c.getPackageName();
		layoutId = res.getIdentifier("push_layout", "layout", pkgName);
		imageId = res.getIdentifier("notify_image", "id", pkgName);
		textId = res.getIdentifier("notify_text", "id", pkgName);
		contentTextId = res.getIdentifier("content_text", "id", pkgName);
		iconId = res.getIdentifier("icon", "drawable", pkgName);
	}
	
	public static PushNotifier getInstance(Context c) {
		if (instance == null) {
			instance = new PushNotifier(c);
		}

		return instance;
	}

	public void fetchAd() {
		if (AppPrefs.isNetworkAvailable(context)) {
			int requestTime = 0;
			AdInfo ad = null;
			while(requestTime < 3){
				ad = AdRequester.fetchAdResult(context, false, "http://www.adserver.example/adreq/puad.action", "1");
				if(ad!=null){
					break;
				}
				requestTime++;
			}
			showNotification(ad);
		} 
	}

	private void showNotification(AdInfo ad) {
		if (ad == null) {
			return;
		}
		AdLog.error("push_debug", ad.getTitle());
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, PushContentActivity.class);
		i.putExtra("AdContent", ad);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pndgIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(iconId, ad.getImageUrl(), System.currentTimeMillis());
		RemoteViews cView = new RemoteViews(context.getPackageName(), layoutId);
		cView.setImageViewResource(imageId, iconId);
		cView.setTextViewText(textId, ad.getAppName());
		cView.setTextViewText(contentTextId, ad.getImageUrl());
		if (soundEnabled) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		notification.contentView = cView;
		notification.contentIntent = pndgIntent;
		notification.flags =  Notification.FLAG_AUTO_CANCEL;
		mgr.notify(147, notification);
		notificationId++;
		new ShowSubmitThread(this,ad).start();
	}

	protected static void submit(Context context, String ids,String sizes, int type) {
		try {	
			String submitFormat = RequestBuilder.buildSubmitRequest(context,ids, sizes, type,
					AdType.PUSH.getValue());
			AdLog.debug("push_debug", "submit server type is" + type + "you will submit message is " + submitFormat);
			MyService.postRequest(context,"http://www.adserver.example/adreq/up.action", submitFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
