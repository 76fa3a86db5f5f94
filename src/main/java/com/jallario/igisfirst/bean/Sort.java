/*
 * Holds one shortcut's logo and filter values, all as Strings with only getters. A value that is
 * missing when the object is built stays null.
 */
package com.jallario.igisfirst.bean;

/**
 * A category shortcut on the home page; its fields become the filters of the event list.
 */
public class Sort {
	private String logoUrl;
	private String category;
	private String sortType;
	private String business;
	private String area;

	public String getLogoUrl() {
		return logoUrl;
	}
	public String getCategory() {
		return category;
	}
	public String getSortType() {
		return sortType;
	}
	public String getBusiness() {
		return business;
	}
	public String getArea() {
		return area;
	}
}
