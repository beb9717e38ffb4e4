package com.solretix.android.offers;

class AdConfig {
	static String baseUrl = "http://offers.adserver.example/adreq/";
}
