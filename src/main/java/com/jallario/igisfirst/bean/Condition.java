/*
 * A filter entry whose busList can nest more Condition entries. The no-argument constructor leaves
 * every field null; only the other constructor sets code and name.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

/**
 * A search filter entry (sort order, category or business district). A null code means "all".
 */
public class Condition {
	private String code;
	private String name;
	/**
	 * Neither constructor sets it, so it stays null unless it is filled from outside.
	 */
	private ArrayList<Condition> busList;

	public Condition() {
	}

	public Condition(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public ArrayList<Condition> getBusList() {
		return busList;
	}
}
