/*
 * Encodes bytes as standard Base64 with = padding and inserts a space after every 15 full
 * three-byte groups.
 */
package com.solretix.android.wall;

public class Base64Encoder {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] data) {
		int start = 0;
		int length = data.length;
		StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
		int end = length - 3;
		int pos = start;
		int groups = 0;

		// Each full three-byte group becomes four 6-bit alphabet indices. An empty array skips
		// this loop and both tail branches, so the result is an empty string.
		while (pos <= end) {
			int value = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff;
			buffer.append(ALPHABET[value >> 18 & 63]);
			buffer.append(ALPHABET[value >> 12 & 63]);
			buffer.append(ALPHABET[value >> 6 & 63]);
			buffer.append(ALPHABET[value & 63]);
			pos += 3;
			// a space after every 15 encoded groups
			if (groups++ >= 14) {
				groups = 0;
				buffer.append(" ");
			}
		}

		// Example with 5 bytes: one group runs and pos becomes 3, which equals 5 - 2, so the two
		// bytes left give three characters plus one =. An input whose length is a multiple of 45
		// ends with a space.
		if (pos == start + length - 2) {
			int value = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8;
			buffer.append(ALPHABET[value >> 18 & 63]);
			buffer.append(ALPHABET[value >> 12 & 63]);
			buffer.append(ALPHABET[value >> 6 & 63]);
			buffer.append("=");
		} else if (pos == start + length - 1) {
			int value = (data[pos] & 0xff) << 16;
			buffer.append(ALPHABET[value >> 18 & 63]);
			buffer.append(ALPHABET[value >> 12 & 63]);
			buffer.append("==");
		}

		return buffer.toString();
	}
}
