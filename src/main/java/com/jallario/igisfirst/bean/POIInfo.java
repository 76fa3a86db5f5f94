/*
 * Holds one serializable POI record linking an event, a shop and a POI. It also carries status,
 * type, timestamps, title texts, and optional product and coupon ids. Every field is a String,
 * including ids and times.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

public class POIInfo implements Serializable{

	/**
	 * A fixed id, so serialized POIs stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4379617636122382363L;
	private String id;
	private String event_id;
	/**
	 * Kept as free text; this class does not check status or type against any set of values.
	 */
	private String status;
	private String shop_id;
	private String poi_id;
	private String type;
	private String create_time;
	private String update_time;
	private String title;
	private String sub_title;
	private String introduction;
	/**
	 * product_id and coupon_id are both plain Strings and may each be null when unset.
	 */
	private String product_id;
	private String coupon_id;
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_id() {
		return coupon_id;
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
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}
	public String getPoi_id() {
		return poi_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
}
