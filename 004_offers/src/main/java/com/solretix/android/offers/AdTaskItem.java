package com.solretix.android.offers;

class AdTaskItem {
	String packageName;
	String showNum;
	String alreadyShow;
	String showTime;
	String waitTime;
	String nowDate;
}
