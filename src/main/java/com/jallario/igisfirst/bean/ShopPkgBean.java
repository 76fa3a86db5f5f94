/*
 * Holds one single-shop red packet event for display. Unlike UserPkg it is not Serializable, so it
 * cannot be put into an Intent as a Serializable extra. Only isHave can change after the object is
 * built.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

/**
 * A single-shop red packet event.
 */
public class ShopPkgBean {
	private Integer packetEventId;
	private String name;
	/**
	 * A boxed Integer, so it can be null; unboxing it for arithmetic would then throw a
	 * NullPointerException.
	 */
	private Integer faceValue;
	private String rule;
	private String useNotice;
	private int totalPacket;
	private int winnerPacket;
	/**
	 * This field has the bean's only setter, so a screen can change it in place without rebuilding
	 * the object.
	 */
	private int isHave;
	/** 1 when the packet expires on expireDate, else expireDays after it is grabbed. */
	private int expireType;
	/** Unix seconds. */
	private Integer expireDate;
	private Integer expireDays;
	private List<Shop> shopList;

	public Integer getPacketEventId() {
		return packetEventId;
	}
	public String getName() {
		return name;
	}
	public Integer getFaceValue() {
		return faceValue;
	}
	public String getRule() {
		return rule;
	}
	public String getUseNotice() {
		return useNotice;
	}
	public int getTotalPacket() {
		return totalPacket;
	}
	public int getWinnerPacket() {
		return winnerPacket;
	}
	public int getIsHave() {
		return isHave;
	}
	public void setIsHave(int isHave) {
		this.isHave = isHave;
	}
	public int getExpireType() {
		return expireType;
	}
	public Integer getExpireDate() {
		return expireDate;
	}
	public Integer getExpireDays() {
		return expireDays;
	}
	public List<Shop> getShopList() {
		return shopList;
	}
}
