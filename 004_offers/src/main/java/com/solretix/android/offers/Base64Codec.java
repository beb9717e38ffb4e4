/*
 * Standard Base64 using the '+' and '/' alphabet with '=' padding. encode turns each 3 bytes into
 * 4 characters and adds a space after every 15 groups. decode skips whitespace before each
 * 4-character group and stops at the first padding.
 */
package com.solretix.android.offers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] data) {

		int start = 0;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		int end = len - 3;
		int i = start;
		int n = 0;

		while (i <= end) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			// After every 15 full groups (60 characters) a space is added, which decode skips.
			if (n++ >= 14) {
				n = 0;
				buf.append(" ");
			}
		}

		// Two leftover bytes give three characters and '=', and one leftover byte gives two
		// characters and "==". For example, "Ma" (0x4D 0x61) encodes to "TWE=".
		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == start + len - 1) {
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * Maps a Base64 character to its 6-bit value. '=' maps to 0 so a padded group still decodes,
	 * and any other character throws RuntimeException.
	 */
	private static int decodeChar(char c) {
		int chCode;
		if (c >= 'A' && c <= 'Z') {
			chCode = c - 'A';
		} else if (c >= 'a' && c <= 'z') {
			chCode = (c - 'a') + 26;
		} else if (c >= '0' && c <= '9') {
			chCode = (c - '0') + 26 + 26;
		} else if (c == '+') {
			chCode = 62;
		} else if (c == '/') {
			chCode = 63;
		} else if (c == '=') // Padding
		{
			chCode = 0;
		} else {
			throw new RuntimeException("unexpected code: " + c);
		}
		return chCode;
	}

	public static byte[] decode(String basestr) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// An IOException from decodeTo is rethrown unchecked, and a RuntimeException from a bad
		// character passes straight through.
		try {
			decodeTo(basestr, baos);
		} catch (IOException e) {
			// 数据流处理发生错误，抛运行时异常
			throw new RuntimeException();
		}

		final byte[] bt = baos.toByteArray();

		try {
			baos.close();
			baos = null;
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return bt;
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {

		int sLen = s.length();
		int sIx = 0;
		while (true) {
			// Characters at or below space, such as line breaks, are skipped between groups but
			// not inside one.
			while ((sIx < sLen) && s.charAt(sIx) <= ' ') {
				sIx++;
			}

			if (sIx == sLen) {
				return;
			}

			// Each group needs four characters. A short trailing group makes charAt throw
			// StringIndexOutOfBoundsException.
			int i = (decodeChar(s.charAt(sIx)) << 18)
					+ (decodeChar(s.charAt(sIx + 1)) << 12)
					+ (decodeChar(s.charAt(sIx + 2)) << 6)
					+ (decodeChar(s.charAt(sIx + 3)));

			int b1 = (i >> 16) & 0xFF;
			out.write(b1);
			// '=' in the third place means the group holds one byte, and in the fourth place two
			// bytes. Decoding ends there and ignores the rest of the string; "TWE=" gives 0x4D
			// 0x61.
			if (s.charAt(sIx + 2) == '=') {
				return;
			}
			int b2 = (i >> 8) & 0xFF;
			out.write(b2);
			if (s.charAt(sIx + 3) == '=') {
				return;
			}
			int b3 = i & 0xFF;
			out.write(b3);
			sIx += 4;
		}
	}
}
