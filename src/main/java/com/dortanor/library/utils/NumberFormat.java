/*
 * Static helpers that turn strings into numbers, read an array slot and check a password length,
 * returning a default instead of throwing on bad input.
 */
package com.dortanor.library.utils;

import android.text.TextUtils;

/**
 * 数字转换类
 */
public class NumberFormat {
	/**
	 * 转换为long
	 * 
	 * @param tmp
	 *            数字字符串
	 */
	public static long toLong(String tmp) {
		// Any parse failure, including null, non-numeric or out-of-range text, leaves the result
		// at 0.
		long data = 0;
		try {
			data = Long.valueOf(tmp);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 转换为int
	 * 
	 * @param tmp
	 * @return
	 */
	public static int toInt(String tmp) {
		int data = 0;
		try {
			data = Integer.valueOf(tmp);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Returns an empty string for a null array or an index outside 0 to length-1.
	 */
	public static String getIndex(String[] array, int index) {
		return (array == null || index >= array.length || index < 0) ? ""
				: array[index];
	}

	/**
	 * True only for non-empty text of 6 to 20 characters.
	 */
	public static boolean isPassword(String tmp) {
		return !(TextUtils.isEmpty(tmp) || tmp.length() <= 5 || tmp.length() >= 21);
	}
}
