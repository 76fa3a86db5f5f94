/*
 * A read-only record of a sent message, its time and the reply text, each read through a getter.
 */
package com.jallario.igisfirst.bean;

/**
 * A feedback message and the reply to it.
 */
public class Feedback {
	private String content;
	/** Unix seconds, as a string. */
	private String createTime;
	private String replyContent;

	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getReplyContent() {
		return replyContent;
	}
}
