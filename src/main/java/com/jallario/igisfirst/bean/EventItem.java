/*
 * Holds one serializable event record, with ids and timestamps kept as Strings, a marker URL and
 * its download flag, a distance limit and the linked Shop.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

public class EventItem implements Serializable{
	/**
	 * A fixed id, so serialized forms stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2201236684821873644L;
	private String id;
	private String content;
	private String shop_id;
	private String create_time;
	private String update_time;
	private String event_id;
	private String marker_url;
	/**
	 * Defaults to false until setMarkerDownloaded is called; nothing in this class checks it
	 * against marker_url.
	 */
	private boolean markerDownloaded;
	/**
	 * Defaults to 0.0 when never set, so a missing value reads as zero distance.
	 */
	private double restricted_distance;
	/**
	 * A non-transient field, so serializing an EventItem with a Shop set needs Shop to be
	 * serializable.
	 */
	private Shop shop;
	
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setCreate_time(String create_time) {	
		this.create_time = create_time;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
	public String getEvent_id() {
		return event_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setMarker_url(String marker_url) {
		this.marker_url = marker_url;
	}
	public String getMarker_url() {
		return marker_url;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public boolean isMarkerDownloaded() {
		return markerDownloaded;
	}
	public void setMarkerDownloaded(boolean markerDownloaded) {
		this.markerDownloaded = markerDownloaded;
	}
	public double getRestricted_distance() {
		return restricted_distance;
	}
	public void setRestricted_distance(double restricted_distance) {
		this.restricted_distance = restricted_distance;
	}
	public Shop getShop() {
		return shop;
	}
	public void setShop(Shop shop) {
		this.shop = shop;
	}
	
}
