/*
 * Holds the signed-in user's profile and session id. There are only getters, so an instance is
 * built whole and replaced rather than edited. It is not Serializable, so it cannot go into an
 * Intent as a Serializable extra.
 */
package com.jallario.igisfirst.bean;

/**
 * The signed-in user. Every field is a String; an unset birthday reads "0000-00-00".
 */
public class User {
	private String id;
	private String sessionId;
	private String phone;
	private String nickname;
	private String realname;
	private String avatar;
	private String fullAvatar;
	private String tag;
	private String gender;
	private String birthday;
	private String business;
	private String businessName;
	private String lifeState;
	/**
	 * Coordinates are stored as text and must be parsed before use. For example,
	 * Double.parseDouble("31.2") gives 31.2, while a null or empty value makes the parse throw.
	 */
	private String latitude;
	private String longitude;
	private String point;
	private String gradeName;

	public String getId() {
		return id;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getPhone() {
		return phone;
	}
	public String getNickname() {
		return nickname;
	}
	public String getRealname() {
		return realname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getFullAvatar() {
		return fullAvatar;
	}
	public String getTag() {
		return tag;
	}
	public String getGender() {
		return gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getBusiness() {
		return business;
	}
	public String getBusinessName() {
		return businessName;
	}
	public String getLifeState() {
		return lifeState;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getPoint() {
		return point;
	}
	public String getgradeName() {
		return gradeName;
	}
}
