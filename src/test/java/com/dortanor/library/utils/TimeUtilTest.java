/*
 * Checks that TimeUtil.formatLongToTimeStr fills its day, hour, minute and second tokens.
 */
package com.dortanor.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

	@Test
	public void formatLongToTimeStrFillsEachToken() {
		// 1 day, 2 hours, 3 minutes and 4 seconds plus 500 ms; the leftover milliseconds are
		// dropped here and in 59999.
		long millis = ((1 * 24 + 2) * 3600 + 3 * 60 + 4) * 1000L + 500;

		assertEquals("01天02小时03分钟04秒",
				TimeUtil.formatLongToTimeStr(millis, "dd天HH小时mm分钟ss秒"));
		assertEquals("59秒", TimeUtil.formatLongToTimeStr(59999, "ss秒"));
	}
}
