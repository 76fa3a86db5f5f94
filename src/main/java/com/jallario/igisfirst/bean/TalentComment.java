/*
 * A read-only comment row on a talent show.
 */
package com.jallario.igisfirst.bean;

/**
 * A comment on a talent show.
 */
public class TalentComment {
	private String nickName;
	private String gradeName;
	private String comment;
	private String fullAvatar;
	/** Unix seconds. */
	private int insertTime;

	public String getNickName() {
		return nickName;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getComment() {
		return comment;
	}
	public String getFullAvatar() {
		return fullAvatar;
	}
	public int getInsertTime() {
		return insertTime;
	}
}
