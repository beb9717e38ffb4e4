package com.solretix.android.offers;

/**
 * <dl>
 * <dt>AdBigScreenListener.java</dt>
 * <dd>Description: 全屏的时候广告监听器，此Listener监听全屏广告状态</dd>
 * </dl>
 */
public interface AdBigScreenListener {

    /**
     * 广告获取成功
     */
    public void onReceiveAdBigScreen();

    /**
     * 广告获取失败，参数为错误原因
     * 
     * @param error_code 错误码
     */
    public void onFailedToReceiveAdBigScreen(String error_code);

    /**
     * 关闭广告
     */
    public void closedBigScreen();

}
