/*
 * Holds five per-user counters (favorites, applications, rewards, packets and shows) as Strings,
 * so callers must parse them before doing arithmetic. Each is null until set.
 */
package com.jallario.igisfirst.bean;

public class MyCount {
	private String favorites;
	private String applyCount;
	private String rewardCount;
	private String packetCount;
	private String showCount;
	
	public String getShowCount() {
		return showCount;
	}
	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}
	public String getFavorites() {
		return favorites;
	}
	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
	public String getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(String applyCount) {
		this.applyCount = applyCount;
	}
	public String getRewardCount() {
		return rewardCount;
	}
	public void setRewardCount(String rewardCount) {
		this.rewardCount = rewardCount;
	}
	public String getPacketCount() {
		return packetCount;
	}
	public void setPacketCount(String packetCount) {
		this.packetCount = packetCount;
	}
	
}
