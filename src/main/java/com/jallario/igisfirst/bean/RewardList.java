/*
 * A generic list of prizes. totalValue is text, unlike the int total, so it is shown as given.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

/**
 * A list of lucky wheel prizes with their count and total value.
 */
public class RewardList<T> {
	private int total;
	private String totalValue;
	private ArrayList<T> list;

	public int getTotal() {
		return total;
	}
	public String getTotalValue() {
		return totalValue;
	}
	public ArrayList<T> getList() {
		return list;
	}
}
