package com.solretix.android.offers;

/**
 * <dl>
 * <dt>AddScoreListener.java</dt>
 * <dd>Description: 积分到账监听器，该监听器监听积分情况</dd>
 * </dl>
 */
public interface AddScoreListener {
    /**
     * 增加积分成功
     * 
     * @param addScore 增加的积分
     * @param currentLogin 积分总量
     * @param adName 广告名称
     */
    public void addScoreSucceed(int addScore, int currentLogin, String adName);

    /**
     * 增加积分失败
     * 
     * @param failMsg 错误原因
     */
    public void addScoreFaild(String failMsg);
}
