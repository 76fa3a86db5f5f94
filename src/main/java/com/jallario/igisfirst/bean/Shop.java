/*
 * Holds one shop's details with getters only, so whatever builds a Shop sets its fields
 * reflectively. Being Serializable lets it be carried inside SignEvent and UserPkg. toString is
 * replaced to emit JSON, so anything that prints a Shop gets the whole object, image list
 * included.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.Gson;

/**
 * A shop. A latitude and longitude of 0 mean the shop has no location.
 */
public class Shop implements Serializable {
	private static final long serialVersionUID = 7786912307514912706L;
	/**
	 * The id is a String here, while SearchResult keeps an Integer; shop ids reach
	 * ShopDetailActivity as Strings under shop_id.
	 */
	private String id;
	private String name;
	private String address;
	private String phone;
	private String logoUrl;
	private String introduction;
	private String categoryName;
	private String businessName;
	/**
	 * Primitive doubles default to 0, so a shop built without coordinates reads as having no
	 * location.
	 */
	private double latitude;
	private double longitude;
	private float score;
	private int commentsNum;
	private int eventNums;
	private int packetNums;
	private int packetsCount;
	/** The category code. */
	private int category;
	private String needVerify;
	private ArrayList<String> imgList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getBusinessName() {
		return businessName;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public float getScore() {
		return score;
	}
	public int getCommentsNum() {
		return commentsNum;
	}
	public int getEventNums() {
		return eventNums;
	}
	public int getPacketNums() {
		return packetNums;
	}
	public int getPacketsCount() {
		return packetsCount;
	}
	public int getCategory() {
		return category;
	}
	public String getNeedVerify() {
		return needVerify;
	}
	public ArrayList<String> getImgList() {
		return imgList;
	}
	/** The JSON form, which the map's marker snippet carries and parses back. */
	@Override
	public String toString() {
		// Gson skips the static serialVersionUID and, by default, null fields, so a shop without
		// imgList yields JSON with no imgList key; a new Gson is built on every call.
		return new Gson().toJson(this);
	}
}
