/*
 * Positive-button handler of the update dialog. It checks for a network and for mounted external
 * storage, then starts a DownloadTask for the new version with a DownloadCompleteListener. Each
 * outcome is reported to the user by toast.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.DownloadTask;

class UpdateDialogListener implements DialogInterface.OnClickListener
{
	final UpdateHandler owner;
	final Context context;
	final String downloadUrl;
	final String appName;
	
	UpdateDialogListener(UpdateHandler owner, Context context, String downloadUrl, String appName) {
		this.owner = owner;
		this.context = context;
		this.downloadUrl =  downloadUrl;
		this.appName = appName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!AppPrefs.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
			return;
		}
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The download URL goes to both the constructor and execute, and the fixed tag string
			// is passed as the task's fourth argument.
			DownloadTask downloader = new DownloadTask(context, downloadUrl, appName, "WinadupdateAppid");
			downloader.setDownloadListener(new DownloadCompleteListener(this));
			downloader.execute(downloadUrl);
			Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}
}
