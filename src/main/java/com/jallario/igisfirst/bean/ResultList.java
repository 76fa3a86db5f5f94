/*
 * A generic page of items: list holds this page's items, total the full count, and totalPic a
 * second count.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

/**
 * A page of a list from the server, with the total count.
 */
public class ResultList<T> {
	private int total;
	private int totalPic;
	private ArrayList<T> list;

	public int getTotal() {
		return total;
	}
	public int getTotalPic() {
		return totalPic;
	}
	public ArrayList<T> getList() {
		return list;
	}
}
