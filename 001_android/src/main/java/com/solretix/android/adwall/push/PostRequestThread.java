package com.solretix.android.adwall.push;

import android.content.Context;

class PostRequestThread extends Thread {
    final MyService service;
    final Context context;
    final String url;
    final String data;

    PostRequestThread(MyService service, Context context, String url, String data) {
        this.service = service;
        this.context = context;
        this.url = url;
        this.data = data;
    }

    public void run() {
        try {
        	MyService.postRequest(context, url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
