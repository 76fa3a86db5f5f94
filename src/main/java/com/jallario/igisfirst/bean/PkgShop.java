/*
 * A read-only shop record with counts and that shop's packet events. shopId is an Integer and may
 * be null.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

/**
 * A shop with its single-shop red packet events.
 */
public class PkgShop {
	private Integer shopId;
	private String shopName;
	private String logoUrl;
	private String categoryName;
	private String businessName;
	private int packetCount;
	private int winnerCount;
	/**
	 * Declared as a List rather than an ArrayList, so its concrete type is whatever was put in.
	 */
	private List<ShopPkgBean> packetList;

	public Integer getShopId() {
		return shopId;
	}
	public String getShopName() {
		return shopName;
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
	public int getPacketCount() {
		return packetCount;
	}
	public int getWinnerCount() {
		return winnerCount;
	}
	public List<ShopPkgBean> getPacketList() {
		return packetList;
	}
}
