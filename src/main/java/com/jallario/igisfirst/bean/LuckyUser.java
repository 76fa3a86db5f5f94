/*
 * Holds a total winner count, a total value kept as a String, and the list of LuckyWheelWinner
 * entries. total is boxed and may be null.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

public class LuckyUser {
	private Integer total;
	private String totalValue;
	private List<LuckyWheelWinner> list;
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public String getTotalValue() {
		return totalValue;
	}
	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}
	public List<LuckyWheelWinner> getList() {
		return list;
	}
	public void setList(List<LuckyWheelWinner> list) {
		this.list = list;
	}
}
