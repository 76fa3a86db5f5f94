/*
 * Holds three Condition lists (multiRank, category and business) behind plain accessors. Each list
 * is stored as given and stays null until its setter runs.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

public class Categorys {
	private ArrayList<Condition> multiRank;
	private ArrayList<Condition> category;
	private ArrayList<Condition> business;
	public ArrayList<Condition> getMultiRank() {
		return multiRank;
	}
	public void setMultiRank(ArrayList<Condition> multiRank) {
		this.multiRank = multiRank;
	}
	public ArrayList<Condition> getCategory() {
		return category;
	}
	public void setCategory(ArrayList<Condition> category) {
		this.category = category;
	}
	public ArrayList<Condition> getBusiness() {
		return business;
	}
	public void setBusiness(ArrayList<Condition> business) {
		this.business = business;
	}
}
