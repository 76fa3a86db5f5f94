/*
 * Holds one shop from a search result together with its events. SearchModelActivity receives an
 * ArrayList of these through getSerializableExtra, so every field's value must stay Serializable.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop found by a search, with its events.
 */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 482227615323422160L;
	private Integer id;
	private String name;
	private String logoUrl;
	private String categoryName;
	private String businessName;
	private float score;
	/**
	 * SearchModelActivity reads these as doubles and places no marker when either one equals 0.
	 */
	private Double latitude;
	private Double longitude;
	/** Set on the client. */
	private boolean isMore;
	/**
	 * Holds SearchEvent, which is Serializable, so the list serializes along with the result
	 * whenever its runtime list class is Serializable too.
	 */
	private List<SearchEvent> evtList;

	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getBusinessName() {
		return businessName;
	}
	public float getScore() {
		return score;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public boolean getIsMore() {
		return isMore;
	}
	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}
	public List<SearchEvent> getEvtList() {
		return evtList;
	}
	public void setEvtList(List<SearchEvent> evtList) {
		this.evtList = evtList;
	}
}
