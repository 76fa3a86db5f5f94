/*
 * Holds ad fields with getters only, so the values come from outside the class rather than through
 * setters. needLogin is an int flag, and width and height have no unit set here.
 */
package com.jallario.igisfirst.bean;

/**
 * An ad banner or full-screen ad. linkType names what a tap opens, linkValue its target.
 */
public class Advertisement {
	private String id;
	private String linkType;
	private String linkValue;
	private int needLogin;
	private int width;
	private int height;
	private String fullIconUrl;
	/**
	 * The picture AdvAdapter loads for a banner page.
	 */
	private String fullCoverUrl;

	public String getId() {
		return id;
	}
	public String getLinkType() {
		return linkType;
	}
	public String getLinkValue() {
		return linkValue;
	}
	public int getNeedLogin() {
		return needLogin;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public String getFullIconUrl() {
		return fullIconUrl;
	}
	public String getFullCoverUrl() {
		return fullCoverUrl;
	}
}
