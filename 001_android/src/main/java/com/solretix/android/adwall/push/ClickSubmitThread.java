package com.solretix.android.adwall.push;

class ClickSubmitThread extends Thread {
    final PushContentActivity activity;
    int clickType;

    public ClickSubmitThread(PushContentActivity activity, int clickType) {
        this.activity = activity;
        this.clickType = clickType;
    }

    public void run() {
        try {
            StringBuffer ids = new StringBuffer();
            StringBuffer sizes = new StringBuffer();
            ids.append(activity.adContent.getDescription()).append(",");
            sizes.append(activity.adContent.getTitle()).append(",");
        	PushNotifier.submit(PushContentActivity.activeContext, ids.toString(), sizes.toString(), clickType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
