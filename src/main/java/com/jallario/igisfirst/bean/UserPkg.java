/*
 * Holds one red packet from the user's list, with its code, value, expiry and the shops where it
 * can be used. The int fields type, state and isDisabled carry the codes listed on them.
 * Serializing a UserPkg also serializes shopList, which Shop allows.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A red packet that the user holds.
 */
public class UserPkg implements Serializable {
	private static final long serialVersionUID = -7778258171977083684L;
	private Integer id;
	private Integer eventId;
	private Integer shopId;
	private String packetName;
	private String rule;
	private String useNotice;
	private String packetCode;
	/**
	 * Boxed like expireDate, so either one may be null; unboxing a null throws.
	 */
	private Integer faceValue;
	/** Unix seconds. */
	private Integer expireDate;
	/** 1 single-shop, 2 multi-shop. */
	private int type;
	/** 1 usable, 2 used. */
	private int state;
	/** 1 when expired. */
	private int isDisabled;
	private int isComment;
	private List<Shop> shopList;

	public Integer getId() {
		return id;
	}
	public Integer getEventId() {
		return eventId;
	}
	public Integer getShopId() {
		return shopId;
	}
	public String getPacketName() {
		return packetName;
	}
	public String getRule() {
		return rule;
	}
	public String getUseNotice() {
		return useNotice;
	}
	public String getPacketCode() {
		return packetCode;
	}
	public Integer getFaceValue() {
		return faceValue;
	}
	public Integer getExpireDate() {
		return expireDate;
	}
	public int getType() {
		return type;
	}
	public int getState() {
		return state;
	}
	public int getIsDisabled() {
		return isDisabled;
	}
	public int getIsComment() {
		return isComment;
	}
	public List<Shop> getShopList() {
		return shopList;
	}
}
