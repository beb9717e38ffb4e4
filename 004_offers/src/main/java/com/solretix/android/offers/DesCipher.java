/*
 * DES in CBC mode with PKCS5 padding and a fixed eight-byte IV, keyed from a text key that
 * toDesKey cuts or pads to eight characters. encrypt returns Base64 text and encryptToBytes
 * returns raw bytes; decryptFromBase64 and decryptBytes reverse them. Cipher failures come back as
 * an empty string or null rather than exceptions.
 */
package com.solretix.android.offers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.solretix.android.offers.util.StringUtils;

class DesCipher {
	/**
	 * Shared by all four methods, so decrypting works only with the same IV the encrypting side
	 * used.
	 */
	private static byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * 加密,以密钥为空时，以空字符串返回加密内容
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String encrypt(String content, String key) {

		String encryptContent = "";
		// An empty key, or any cipher error, returns an empty string instead of throwing.
		if (StringUtils.isNotEmpty(key)) {
			String newDesKey = toDesKey(key);
			// IV Vector
			IvParameterSpec iv = new IvParameterSpec(IV);
			// Key bytes use the platform default charset, while the content is encoded as UTF-8.
			SecretKeySpec skeySpec = new SecretKeySpec(newDesKey.getBytes(),
					"DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
				encryptContent = Base64Codec.encode(cipher.doFinal(content
						.getBytes("utf-8")));
			} catch (Exception e) {
				encryptContent = "";
			}
		}
		return encryptContent;
	}

	/**
	 * 转换成合理的密钥
	 * 
	 * @param qualifiedKey
	 * @return
	 */
	public static String toDesKey(String qualifiedKey) {
		String newDesKey = null;

		if (StringUtils.isNotEmpty(qualifiedKey)) {
			int len = qualifiedKey.length();
			// Longer keys keep their first 8 characters and shorter keys are padded with '*', so
			// "abc" becomes "abc*****". A key failing isNotEmpty gives null.
			if (len > 8) {
				newDesKey = qualifiedKey.substring(0, 8);
			} else {
				int more = 8 - len;
				StringBuilder sb = new StringBuilder(qualifiedKey);
				for (int i = 0; i < more; i++) {
					sb.append("*");
				}
				newDesKey = sb.toString();

			}

		}

		return newDesKey;
	}

	/**
	 * 解密
	 * 
	 * @param base64Text
	 * @param key
	 * @return
	 */
	public static String decryptFromBase64(String base64Text, String key) {

		// Key conversion and Base64 decoding run before the try, so errors there propagate; only
		// cipher errors return an empty string.
		String newDesKey = toDesKey(key);
		byte[] byteEncrypt = Base64Codec.decode(base64Text);

		IvParameterSpec iv = new IvParameterSpec(IV);
		SecretKeySpec skeySpec = new SecretKeySpec(newDesKey.getBytes(), "DES");
		try {

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] decrypted = cipher.doFinal(byteEncrypt);
			return new String(decrypted, "utf-8");

		} catch (Exception e) {

			return "";
		}

	}

	/**
	 * 加密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static byte[] encryptToBytes(String content, String key) {
		byte[] encryptedbytes = null;
		String newDesKey = toDesKey(key);
		// Returns null when the key is empty or encryption fails.
		if (StringUtils.isNotEmpty(newDesKey)) {
			IvParameterSpec iv = new IvParameterSpec(IV);
			SecretKeySpec skeySpec = new SecretKeySpec(newDesKey.getBytes(),
					"DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
				encryptedbytes = cipher.doFinal(content.getBytes("utf-8"));
			} catch (Exception e) {
				encryptedbytes = null;
				e.printStackTrace();
			}
		}
		return encryptedbytes;
	}

	public static String decryptBytes(byte[] bytes, String key) {
		String desKey = DesCipher.toDesKey(key);
		// Every failure here, including a null key, is caught and returns an empty string.
		try {
			IvParameterSpec iv = new IvParameterSpec(IV);
			SecretKeySpec skeySpec = new SecretKeySpec(desKey.getBytes(), "DES");

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] decrypted = cipher.doFinal(bytes);
			return new String(decrypted, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
}
