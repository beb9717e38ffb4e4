package com.solretix.android.adwall.push;

import com.solretix.android.adwall.util.AdInfo;
import com.solretix.android.adwall.util.SubmitType;

class ShowSubmitThread extends Thread {
    final PushNotifier notifier;
	final AdInfo adContent;

	ShowSubmitThread(PushNotifier notifier, AdInfo adContent) {
		this.notifier = notifier;
		this.adContent = adContent;
	}

	public void run() {
		try {
			StringBuffer ids = new StringBuffer();
			StringBuffer sizes = new StringBuffer();
			ids.append(adContent.getDescription()).append(",");
			sizes.append(adContent.getTitle()).append(",");
			PushNotifier.submit(notifier.context, ids.toString(), sizes.toString(), 
					SubmitType.SHOW.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
