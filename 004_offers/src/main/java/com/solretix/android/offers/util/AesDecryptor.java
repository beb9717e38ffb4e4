/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, through one shared instance that
 * keeps no state between calls.
 */
package com.solretix.android.offers.util;

import com.solretix.android.offers.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	private static final AesDecryptor INSTANCE = new AesDecryptor();

	private AesDecryptor() {

	}

	public static AesDecryptor getInstance() {
		return INSTANCE;
	}

	/**
	 * The key string's ASCII bytes are used as the key, so it needs 16, 24 or 32 characters. Any
	 * failure, such as a bad key length, bad Base64 or bad padding, is printed and gives null.
	 */
	public String decrypt(String content, String keyString) {
		String outputString = null;
		
		try {
			byte[] key = keyString.getBytes("ASCII");
			SecretKeySpec aesKey = new SecretKeySpec(key, "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV is a fixed 16-byte constant, so only the key varies between calls.
			cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(
					"0102030405060708".getBytes()));

			byte[] encrypted = Base64Codec.decode(content);
			byte[] decrypted = cipher.doFinal(encrypted);

			// The plaintext bytes are turned into text with the platform default charset.
			outputString = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputString;
	}
}
