/*
 * Formats a reward code for display as three parts joined by dashes.
 */
package com.jallario.igisfirst.util;

/**
 * 共用工具类
 * 
 */
public class CommonUtil {
	/**
	 * 格式化兑奖码,分成三部分，部分间用"-"分割
	 * @param rewardCode
	 * @return
	 */
	public static String formateRewardCode(String rewardCode) {
		try {
			int length = rewardCode.length();
			// The last part takes the remainder: "1234567" has part 2 and becomes "12-34-567". A
			// null code is returned unchanged.
			int part = length / 3;
			String part1 = rewardCode.substring(0, part);
			String part2 = rewardCode.substring(part, part * 2);
			String part3 = rewardCode.substring(part * 2, length);
			rewardCode = part1 + "-" + part2 + "-" + part3;
		} catch (Exception e) {
		}
		return rewardCode;
	}
}
