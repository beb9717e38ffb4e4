/*
 * Starts background network threads for ads, but only when DeviceInfoHelper reports a connection.
 * It can send a stats report for one ad, an activation request for an offer, or a batch upload of
 * ad records. Each call starts a new thread and returns at once. When offline it does nothing, and
 * the event is not queued.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

import java.util.List;

class AdTaskStarter {
	/**
	 * 标识上传广告信息开关是否打开
	 */
	protected static boolean enabled = true;

	/**
	 * 提取信标信息并且拼装访问参数
	 * 
	 * @param ctx
	 * @param adId
	 * @param adKey
	 */
	static void startTask(Context ctx, String adId,
			String adKey, int type) {

		if (DeviceInfoHelper.isNetworkConnected(ctx))
		{

			new AdStatThread(ctx, adId, adKey, type).start();
		}

	}

	/**
	 * Same offline rule as startTask. The handler and offer are passed unchanged to the new
	 * AdActivateThread.
	 */
	public static void startAdTask(Context ctx, String packageName, String adKey,
			String actionType, int offerType, Handler handler, OfferInfo offer)
	{
		if (DeviceInfoHelper.isNetworkConnected(ctx)) {
			new AdActivateThread(ctx, adKey, actionType, packageName,
					handler, offer).start();
		}

	}

	/**
	 * 发送激活广告
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	static void uploadAdRecords(Context ctx, List adItemList) {
		if (DeviceInfoHelper.isNetworkConnected(ctx)) {
			// Builds two lists in parallel, one from each item's getVersionName and one from
			// getKey, with a comma after every entry. For example, two items give "v1,v2," and
			// "k1,k2,". An empty list still starts the thread, with empty buffers.
			final StringBuffer adIds = new StringBuffer();
			final StringBuffer campaignIds = new StringBuffer();
			final int count = adItemList.size();
			for (int i = 0; i < count; i++) {
				final OfferInfo adItem = (OfferInfo) adItemList.get(i);
				adIds.append(adItem.getVersionName()).append(",");
				campaignIds.append(adItem.getKey()).append(",");
			}
			new AdStatsThread(ctx, adIds, campaignIds).start();
		}
	}
}
