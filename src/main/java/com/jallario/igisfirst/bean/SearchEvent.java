/*
 * Holds one event inside a SearchResult's evtList and is read-only once built, since it has only
 * getters. It must stay Serializable because lists of SearchResult travel between screens as a
 * Serializable extra.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * An event found by a search, under its shop.
 */
public class SearchEvent implements Serializable {
	private static final long serialVersionUID = 4726519804519627791L;
	private Integer id;
	private String name;
	/** 1 for a free event, else a packet event. */
	private int type;
	private int stock;
	private int total;
	private String value;

	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public int getStock() {
		return stock;
	}
	public int getTotal() {
		return total;
	}
	public String getValue() {
		return value;
	}
}
