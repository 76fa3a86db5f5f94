/*
 * Every field has a getter, but only state has a setter, so state is the one value code can change
 * after the city is read.
 */
package com.jallario.igisfirst.bean;

/**
 * A city the app serves, also kept as JSON in the preferences.
 */
public class City {
	private String id;
	private String code;
	private String name;
	/** -1 default or not chosen, 0 coming soon, 2 open. */
	private Integer state;

	public String getId() {
		return id;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
}
