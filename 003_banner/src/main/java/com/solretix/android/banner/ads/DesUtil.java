/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using a key cut or padded to eight
 * characters and a fixed IV, and returns Base64 text.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.offers.util.StringUtils;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	private static byte[] ivBytes = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
			0x08 };

	/**
	 * Returns "" for an empty key or when any cipher step throws.
	 */
	public static String encrypt(String input, String key) {
		if (StringUtils.isNotEmpty(key)) {
			key = buildKey(key);
		} else {
			return "";
		}
		byte[] keyBytes = key.getBytes();

		IvParameterSpec vec = new IvParameterSpec(ivBytes);// 设置向量
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "DES");

		Cipher cipher = null;
		byte[] encryptedTextBytes = null;

		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, vec);
			encryptedTextBytes = cipher.doFinal(input.getBytes());
		} catch (Exception e) {
			return "";
		}
		return Base64Encoder.encode(encryptedTextBytes);
	}

	/**
	 * Keys longer than eight characters keep their first eight; shorter keys get '*' appended,
	 * e.g. "abc" becomes "abc*****". An empty key gives null.
	 */
	public static String buildKey(String key) {
		if (!StringUtils.isNotEmpty(key))
			return null;
		int keyLength = key.length();
		if (keyLength > 8) {
			key = key.substring(0, 8);
		} else {
			int sL = 8 - keyLength;
			StringBuilder sb = new StringBuilder(key);
			for (int i = 0; i < sL; i++) {
				sb.append("*");
			}
			key = sb.toString();
		}
		return key;
	}
}
