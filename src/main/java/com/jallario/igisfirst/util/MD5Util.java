/*
 * Hashes a string with MD5 and returns the digest as lower-case hex.
 */
package com.jallario.igisfirst.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for request tokens.
 */
public class MD5Util {
	/**
	 * Returns the MD5 digest of the UTF-8 bytes of text as 32 lower-case hex digits, or null when
	 * the digest cannot be made.
	 */
	public static String GetMD5Code(String text) {
		try {
			// Every Java platform must support MD5 and UTF-8, so the catches below are not
			// expected to run. A null text throws instead of returning null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so %02x writes exactly two digits: byte -1 becomes ff
				// and byte 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
