package com.solretix.android.offers;

/**
 * <dl>
 * <dt>SpendScoreListener.java</dt>
 * <dd>Description: 积分消费监听器，该监听器监听积分消费的流向</dd>
 * </dl>
 */
public interface SpendScoreListener {
	/**
	 * 积分消费成功
	 * 
	 * @param spendScore
	 *            消费的积分
	 * @param currentScore
	 *            当前积分
	 */
	public void ConsumptionSuccess(int spendScore, int currentScore);

	/**
	 * 积分消费失败
	 * 
	 * @param failMsg
	 *            错误信息
	 */
	public void ConsumptionLose(String failMsg);
}
