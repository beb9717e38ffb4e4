package com.solretix.android.adwall.push;

import android.content.Context;

class PostRequestThread extends Thread {
    final MyService service;
    final Context context;
    final String url;
    final String data;

    PostRequestThread(MyService srvc, Context cntxt, String u, String c) {
        this.service = srvc;
        this.context = cntxt;
        this.url = u;
        this.data = c;
    }

    public void run() {
        try {
        	MyService.postRequest(context, url, data);
        } catch (Exception post) {
            post.printStackTrace();
        }
    }
}
