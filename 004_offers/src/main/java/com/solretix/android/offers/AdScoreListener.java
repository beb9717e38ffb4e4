package com.solretix.android.offers;

public interface AdScoreListener {
	void addScoreSucceed(int score);
}
