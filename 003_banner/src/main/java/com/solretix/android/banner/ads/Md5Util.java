/*
 * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex digits, zero-padded by
 * %032X, or null for null or empty input.
 */
package com.solretix.android.banner.ads;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

	protected static String md5(String plainText) {
		String md5 = null;
		if (plainText != null && plainText.length() > 0) {
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				m.update(plainText.getBytes());
				md5 = (String.format("%032X", new BigInteger(1, m.digest())));
			} catch (Exception e) {
				md5 = md5.substring(0, 32);
			}
		}
		return md5;
	}
	
}
