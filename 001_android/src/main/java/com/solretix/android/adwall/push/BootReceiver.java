package com.solretix.android.adwall.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 开机启动推送广播
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningServiceInfo> list = activityManger.getRunningServices(30);
            boolean isServiceRunning = false;
            for (RunningServiceInfo service : list) {
                if (service.service.getClassName().equals("com.solretix.android.adwall.push.MyService")) {
                    isServiceRunning = true;
                    break;
                }
            }
            if (!isServiceRunning) {
                Intent i = new Intent(context, MyService.class);
                context.startService(i);
            }
        }
    }
}
