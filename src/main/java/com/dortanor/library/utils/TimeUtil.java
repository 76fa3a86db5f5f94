/*
 * Turns Unix seconds into date text and splits millisecond durations into a pattern's tokens.
 * Dates use a new SimpleDateFormat on every call, with the CHINA locale and the default time zone.
 * Durations are cut from the largest token downward, and each token takes the remainder left by
 * the one above it.
 */
package com.dortanor.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times. Points in time are Unix seconds.
 */
public class TimeUtil {

	/** "yyyy-MM-dd HH:mm" of a time in seconds. */
	public static String toDateAndTime(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/** "yyyy-MM-dd" of a time in seconds. */
	public static String toDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/** "yyyy-MM-dd HH:mm" of a time in seconds given as text; bad text counts as 0. */
	public static String getStrTime(String seconds) {
		return toDateAndTime(NumberFormat.toLong(seconds));
	}

	/**
	 * Writes a duration into {@code pattern}, whose tokens dd, HH, mm and ss stand for days,
	 * hours, minutes and seconds, two digits each. The largest token present takes the whole of
	 * its unit: with "ss秒" alone, 75 000 ms gives "75秒".
	 *
	 * @param millis the duration in milliseconds
	 */
	public static String formatLongToTimeStr(long millis, String pattern) {
		// The sub-second part is dropped: 1999 ms counts as 1 s.
		long rest = millis / 1000;
		String result = pattern;
		if (pattern.contains("dd")) {
			result = result.replace("dd", twoDigits(rest / 86400));
			// Example with "HH:mm:ss" and 3 725 000 ms: rest is 3725, so HH is 01. Then rest is
			// 125, so mm is 02. Then rest is 5, so ss is 05, giving "01:02:05".
			rest %= 86400;
		}
		if (pattern.contains("HH")) {
			result = result.replace("HH", twoDigits(rest / 3600));
			rest %= 3600;
		}
		if (pattern.contains("mm")) {
			result = result.replace("mm", twoDigits(rest / 60));
			rest %= 60;
		}
		// When the pattern has no ss, replace changes nothing and the rest is simply not shown.
		return result.replace("ss", twoDigits(rest));
	}

	private static String twoDigits(long value) {
		// %02d only pads, so 120 stays "120". Locale.US keeps ASCII digits.
		return String.format(Locale.US, "%02d", value);
	}

	private static String format(String pattern, long seconds) {
		// The seconds are multiplied by 1000 in long arithmetic, so large values do not overflow
		// int.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}
}
