/*
 * Describes one lucky-draw prize with its name, picture URL and grade, plus boxed numbers for its
 * value, total stock and winner count.
 */
package com.jallario.igisfirst.bean;

public class LuckyReward {
	private String objectName;
	private String picFullUrl;
	private String gradeName;
	/**
	 * Integer rather than int, so an absent value stays null, and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer productValue;
	private Integer total;
	private Integer winnerCount;
	
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getPicFullUrl() {
		return picFullUrl;
	}
	public void setPicFullUrl(String picFullUrl) {
		this.picFullUrl = picFullUrl;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public Integer getProductValue() {
		return productValue;
	}
	public void setProductValue(Integer productValue) {
		this.productValue = productValue;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public Integer getWinnerCount() {
		return winnerCount;
	}
	public void setWinnerCount(Integer winnerCount) {
		this.winnerCount = winnerCount;
	}
}
