/*
 * Encodes bytes as Base64 with the standard alphabet and = padding, adding a space after every 60
 * output characters.
 */
package com.solretix.android.ads;

public class Base64 {
    private static final char BASE64_CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Full triples are encoded in the loop and a 1- or 2-byte remainder afterwards. Empty input
     * yields an empty string, because end is -3 and neither remainder test matches.
     */
    public static String encode(byte[] inputBuffer) {
        int nbytes = inputBuffer.length;
        int offset = 0;
        StringBuffer buff = new StringBuffer(inputBuffer.length * 3 / 2);
        int posn = offset;
        // The loop runs while at least three bytes remain from posn.
        int end = offset + nbytes - 3;
        int val;
        int avoidCR = 0;
        while (posn <= end) {
            val = (((inputBuffer[posn] & 0xFF) << 16) |
                    ((inputBuffer[posn + 1] & 0xFF) << 8) | (inputBuffer[posn + 2] & 0xFF));
            buff.append(BASE64_CHARS[(val >> 18) & 0x3F]);
            buff.append(BASE64_CHARS[(val >> 12) & 0x3F]);
            buff.append(BASE64_CHARS[(val >> 6) & 0x3F]);
            buff.append(BASE64_CHARS[val & 0x3F]);
            avoidCR += 4;
            posn += 3;
            // a space after every 60 output characters
            if (avoidCR >= 59) {
                avoidCR = 0;
                buff.append(" ");
            }
        }

        // Two bytes left give three characters and one "=", e.g. 0x4D 0x61 gives "TWE=".
        if (posn == offset + nbytes - 2) {
            val = (((inputBuffer[posn] & 0xFF) << 16) |
                    ((inputBuffer[posn + 1] & 0xFF) << 8));
            buff.append(BASE64_CHARS[(val >> 18) & 0x3F]);
            buff.append(BASE64_CHARS[(val >> 12) & 0x3F]);
            buff.append(BASE64_CHARS[(val >> 6) & 0x3F]);
            buff.append("=");
        } else if (posn == offset + nbytes - 1) {
            val = ((inputBuffer[posn] & 0xFF) << 16);
            buff.append(BASE64_CHARS[(val >> 18) & 0x3F]);
            buff.append(BASE64_CHARS[(val >> 12) & 0x3F]);
            buff.append("==");
        }
        return buff.toString();
    }
}
