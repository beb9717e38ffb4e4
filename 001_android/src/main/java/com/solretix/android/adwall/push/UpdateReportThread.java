package com.solretix.android.adwall.push;

class UpdateReportThread extends Thread {
    final PushContentActivity activity;
    final String data;


    UpdateReportThread(PushContentActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }
    public void run() {
        try {
        	MyService.postRequest(PushContentActivity.activeContext, "http://www.adserver.example/adreq/ue.action", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
