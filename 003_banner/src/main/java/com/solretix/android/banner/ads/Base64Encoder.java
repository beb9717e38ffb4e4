/*
 * Encodes bytes as standard Base64 with '=' padding, adding a space after every 15 groups (60
 * characters).
 */
package com.solretix.android.banner.ads;

public class Base64Encoder {
	private static final char[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	
	public static String encode(byte[] data){
		int len   = data.length;
		
		StringBuffer sb = new StringBuffer(data.length*3/2);
		int i=0;
		int b1,b2,b3;
		int linecount = 0;
		// Each full group packs three bytes into 24 bits and emits four 6-bit indexes.
		while(i<=len-3){
			//逐字节将要转换的内容直接转换成一个整型
			b1 = data[i]&0xff;
			b2 = data[i+1]&0xff;
			b3 = data[i+2]&0xff;
			int c  = (b1<<16)|(b2<<8)|b3;
			sb.append(ALPHABET[(c>>18)&0x3f]);
			sb.append(ALPHABET[(c>>12)&0x3f]);
			sb.append(ALPHABET[(c>>6) &0x3f]);
			sb.append(ALPHABET[(c)    &0x3f]);
			i+=3;
			// linecount reaches 14 on the 15th group, so a space follows characters 60, 120 and so
			// on.
			if(linecount++ >= 14){
				linecount=0;
				sb.append(" ");
			}
		}
		
		// Two bytes left produce three characters plus "="; for "Ma" the bits 0x4D6100 give
		// indexes 19, 22 and 4, so "TWE=".
		if(i==len-2){
			b1=data[i]&0xff;
			b2=data[i+1]&0xff;
			int c = (b1<<16)|(b2<<8);
			sb.append(ALPHABET[(c>>18)&0x3f]);
			sb.append(ALPHABET[(c>>12)&0x3f]);
			sb.append(ALPHABET[(c>>6)&0x3f]);
			sb.append("=");
		}else if (i==len-1 ){
			b1 = data[i]&0xff;
			int c = b1<<16;
			sb.append(ALPHABET[c>>18&0x3f]);
			sb.append(ALPHABET[c>>12&0x3f]);
			sb.append("==");
		}
		return sb.toString();
	}

}
