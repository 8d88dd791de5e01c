package com.renvanix.plate.util;

import java.security.MessageDigest;

/**
 * MD5 as the WeChat pay signature takes it.
 */
public class MD5 {

	/** Lower-case hex MD5 of the bytes, or null if the digest is unavailable. */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// A byte is sign-extended before >>>, so the & 0xf is what keeps only the high
				// nibble; byte 0xAB gives "ab".
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
