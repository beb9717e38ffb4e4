/*
 * Reacts to two broadcasts. On boot completion it starts a ServiceWatchdog. On a redownload
 * request it checks the network, confirms the extras name this app's package, and starts an
 * ApkDownloadTask with itself as the listener. When a download completes, it writes a record file,
 * starts an ad task, marks the matching offer DOWNLOADED in both OffersActivity's shared list and
 * OfferDatabase, and refreshes the adapter. The callbacks take no context, so they use the static
 * one that onReceive saved earlier.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solretix.android.offers.parameter.OfferType;
import com.solretix.android.offers.util.StringUtils;

public class AutoOpenReceiver extends BroadcastReceiver implements
		DownloadListener2 {

	public static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private static Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION)) {
			// 开机自启动
			ServiceWatchdog watchDog = new ServiceWatchdog(context);
			watchDog.start();
		}
		// Saved for every action, after the boot branch, because downLoadCompleted reads it later.
		mContext = context;
		if (action.equals("android.intent.action.offers.REDOWNLOAD")) {
			// 重新下载
			// 需要检测网络
			if (!DeviceInfoHelper.isNetworkConnected(context)) {
				Toast.makeText(context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Bundle extras = new Bundle();
			extras = intent.getExtras();
			String pkName = extras.getString("pkName");
			if (pkName != null) {
				String currentPackageName = context.getPackageName();
				// A request naming another package is ignored, so only broadcasts aimed at this
				// app start a download.
				if (currentPackageName.equals(pkName)) {
					String adId = extras.getString("Ad_id");
					String url = extras.getString("url");
					String appName = extras.getString("appName");
					// 进行下载
					if (!ApkDownloadTask.isRunning(adId)
							|| !ApkDownloadTask.downloadStates.get(adId)) {
						// A new task starts when none is running for this ad id, or when its
						// downloadStates entry is false.
						ApkDownloadTask apkDownloadTask = new ApkDownloadTask(
								context, adId, url, appName);
						apkDownloadTask.setListener(this);
						apkDownloadTask.execute(url);
					}
				}
			}

		}
	}

	@Override
	public void downLoadFalse() {

	}

	@Override
	public void downLoadCompleted(String apkPackageName, NameValueInfo nameValueInfo) {

		// The file is named by the offer key and holds four newline-separated lines: the publisher
		// id, the offer type value, a fixed version string and a signed timestamp.
		DeviceInfoHelper.writeSystemFile(nameValueInfo.getName(),
				DeviceInfoHelper.getPublisherId(mContext) + "\n"
						+ OfferType.OFFER.getValue() + "\n"
						+ "7.14.02.12" + "\n"
						+ DeviceInfoHelper.buildSignedTimestamp(mContext),
				false);
		AdTaskStarter.startAdTask(mContext, apkPackageName, nameValueInfo.getName(),
				"d", OfferType.OFFER.getValue(), null, null);

		// 更新列表数据
		for (int i = 0, len = OffersActivity.offerList.size(); i < len; i++) {
			// Offers are matched by key, and the loop breaks at the first match, so at most one
			// toast is shown.
			OfferInfo info = (OfferInfo) OffersActivity.offerList.get(i);
			if (nameValueInfo.getName().equals(
					info.getKey())) {
				info.setStatus("DOWNLOADED");
				String toastInfo = info.getAppLink();
				// An empty app link falls back to the default install hint.
				if (StringUtils.isEmpty(toastInfo)) {
					toastInfo = "安装成功—>应用自动打开—>获取积分";
				}
				Toast.makeText(mContext, toastInfo, Toast.LENGTH_LONG).show();
				break;
			}
		}

		// 数据库
		OfferDatabase.updateStatus(mContext, nameValueInfo.getName(), "DOWNLOADED");
		// The adapter is null when the offers screen has not been built; the list and database are
		// still updated.
		if (OffersActivity.offerAdapter != null) {
			OffersActivity.offerAdapter.notifyDataSetChanged();
		}
	}
}
