/*
 * Starts an update download when a dialog button is clicked, but only if the network is connected
 * and external storage is mounted. Otherwise a toast says which one is missing. The download is an
 * ApkDownloadTask under the fixed id "WinadupdateAppid", so every update shares one notification
 * id, and its listener is a DownloadCallback built from this listener.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class UpdateClickListener implements DialogInterface.OnClickListener {
  final Context context;
  final UpdateDialogHandler owner;
  final String downloadUrl;
  final String appName;

  UpdateClickListener(final UpdateDialogHandler owner, final Context ctx,
      final String url, final String name) {
    this.owner = owner;
    context = ctx;
    downloadUrl = url;
    appName = name;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // 查看网络状况是否可用
    if (DeviceInfoHelper.isNetworkConnected(context)) { // 开始下载
      if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {
        final ApkDownloadTask apkTask = new ApkDownloadTask(context,
            "WinadupdateAppid", downloadUrl, appName);
        apkTask.setListener(new DownloadCallback(this));
        // The URL goes both to the constructor, which derives the file name from it, and to
        // execute, which downloads it.
        apkTask.execute(new String[] { downloadUrl });

        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();

      }
    } else {
      Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();

    }
  }
}
