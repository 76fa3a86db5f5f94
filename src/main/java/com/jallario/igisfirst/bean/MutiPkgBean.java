/*
 * Holds one serializable red-packet offer. It carries its ids, name, type and face value, the
 * total and winning packet counts, and the rule and usage texts. It also has ownership and time
 * fields, expiry settings and the list of Shops where it applies. All numbers are boxed Integers,
 * so any of them may be null.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.List;

public class MutiPkgBean implements Serializable{
	/**
	 * A fixed id, so serialized packets stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -6440146471102736180L;
	/**
	 * id and packetId are separate values; this class keeps both and never relates them.
	 */
	private Integer id;
	private Integer packetId;
	private String packetName;
	private Integer packetType;
	private Integer packetFaceValue;
	private Integer totalPacket;
	private Integer winnerPacket;
	private String packetRule;
	private String packetUseNotice;
	/**
	 * An Integer flag rather than a boolean; its values are not checked here.
	 */
	private Integer isHave;
	/**
	 * Times are stored as Integers, not date objects; the unit is not set by this class.
	 */
	private Integer startTime;
	private Integer endTime;
	/**
	 * Stored beside both expiry fields below; this class does not choose between them.
	 */
	private Integer packetExpireType;
	private Integer packetExpireDate;	// 有效期
	private Integer packetExpireDays;	// 有效天数
	/**
	 * Serializing a packet with a shop list needs every Shop and the list itself to be
	 * serializable.
	 */
	private List<Shop> shopList;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getPacketId() {
		return packetId;
	}
	public void setPacketId(Integer packetId) {
		this.packetId = packetId;
	}
	public String getPacketName() {
		return packetName;
	}
	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}
	public Integer getPacketType() {
		return packetType;
	}
	public void setPacketType(Integer packetType) {
		this.packetType = packetType;
	}
	public Integer getPacketFaceValue() {
		return packetFaceValue;
	}
	public void setPacketFaceValue(Integer packetFaceValue) {
		this.packetFaceValue = packetFaceValue;
	}
	public Integer getTotalPacket() {
		return totalPacket;
	}
	public void setTotalPacket(Integer totalPacket) {
		this.totalPacket = totalPacket;
	}
	public Integer getWinnerPacket() {
		return winnerPacket;
	}
	public void setWinnerPacket(Integer winnerPacket) {
		this.winnerPacket = winnerPacket;
	}
	public String getPacketRule() {
		return packetRule;
	}
	public void setPacketRule(String packetRule) {
		this.packetRule = packetRule;
	}
	public String getPacketUseNotice() {
		return packetUseNotice;
	}
	public void setPacketUseNotice(String packetUseNotice) {
		this.packetUseNotice = packetUseNotice;
	}
	public Integer getIsHave() {
		return isHave;
	}
	public void setIsHave(Integer isHave) {
		this.isHave = isHave;
	}
	public Integer getStartTime() {
		return startTime;
	}
	public void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}
	public Integer getEndTime() {
		return endTime;
	}
	public void setEndTime(Integer endTime) {
		this.endTime = endTime;
	}
	public Integer getPacketExpireType() {
		return packetExpireType;
	}
	public void setPacketExpireType(Integer packetExpireType) {
		this.packetExpireType = packetExpireType;
	}
	public Integer getPacketExpireDate() {
		return packetExpireDate;
	}
	public void setPacketExpireDate(Integer packetExpireDate) {
		this.packetExpireDate = packetExpireDate;
	}
	public Integer getPacketExpireDays() {
		return packetExpireDays;
	}
	public void setPacketExpireDays(Integer packetExpireDays) {
		this.packetExpireDays = packetExpireDays;
	}
	public List<Shop> getShopList() {
		return shopList;
	}
	public void setShopList(List<Shop> shopList) {
		this.shopList = shopList;
	}


}
