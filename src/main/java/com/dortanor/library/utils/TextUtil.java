/*
 * Concatenates strings with nothing between them. An empty list gives "", and a null item appears
 * as "null".
 */
package com.dortanor.library.utils;

import java.util.List;

/**
 * Text helpers.
 */
public class TextUtil {

	/**
	 * Joins the items in order; each item carries its own separator, e.g. ["3,", "7,"] gives
	 * "3,7,".
	 */
	public static String formatList(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			sb.append(item);
		}
		return sb.toString();
	}
}
