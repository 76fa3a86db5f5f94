/*
 * Wraps shops in a field named list; with no setter, getList returns null until reflection fills
 * it.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

/**
 * A plain list of shops.
 */
public class ShopList {
	private ArrayList<Shop> list;

	public ArrayList<Shop> getList() {
		return list;
	}
}
