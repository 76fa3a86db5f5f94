/*
 * A read-only spin result. grade tells a prize from no prize, while gradeName and productName give
 * the text to show.
 */
package com.jallario.igisfirst.bean;

/**
 * The outcome of one lucky wheel spin.
 */
public class GetReward {
	/** 1 to 4 for a prize, 5 for nothing. */
	private int grade;
	private String gradeName;
	private String productName;
	/**
	 * An Integer, so it can be null when absent, unlike the int grade.
	 */
	private Integer type;

	public int getGrade() {
		return grade;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getProductName() {
		return productName;
	}
	public Integer getType() {
		return type;
	}
}
