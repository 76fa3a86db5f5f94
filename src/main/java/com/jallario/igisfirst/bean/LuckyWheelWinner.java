/*
 * A read-only winner record. insertTime and rewardValue are Integers, so either can be null,
 * unlike an int field.
 */
package com.jallario.igisfirst.bean;

/**
 * One winner in the lucky wheel winners list.
 */
public class LuckyWheelWinner {
	private String avatar;
	private String nickName;
	private String gradeName;
	private String rewardName;
	/** Unix seconds. */
	private Integer insertTime;
	private Integer rewardValue;

	public String getAvatar() {
		return avatar;
	}
	public String getNickName() {
		return nickName;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getRewardName() {
		return rewardName;
	}
	public Integer getInsertTime() {
		return insertTime;
	}
	public Integer getRewardValue() {
		return rewardValue;
	}
}
