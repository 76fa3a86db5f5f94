/*
 * A read-only pair of version text and a URL; nothing here compares versions.
 */
package com.jallario.igisfirst.bean;

/**
 * The latest app version the server offers.
 */
public class AppVersion {
	private String version_no;
	private String url;

	public String getVersion_no() {
		return version_no;
	}
	public String getUrl() {
		return url;
	}
}
