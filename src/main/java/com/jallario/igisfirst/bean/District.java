/*
 * Builds a district from a Condition by copying its name and turning each child Condition into a
 * Business with the same code and name.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;
import java.util.List;

public class District {
	private String name;
	private List<Business> busList;
	
	/**
	 * A Business is marked selected when its code equals an entry of ar. When the bus list is
	 * null, busList stays empty and ar is not read.
	 */
	public District(Condition condition, String[] ar){
		name = condition.getName();
		busList = new ArrayList<Business>();
		if(condition.getBusList()!=null){
			for(Condition b:condition.getBusList()){
				Business bus = new Business(b.getCode(), b.getName());
				for(String code:ar){
					if(code.equals(bus.getCode())){
						bus.setSelect(true);
					}
				}
				busList.add(bus);
			}
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Business> getBusList() {
		return busList;
	}
	public void setBusList(List<Business> busList) {
		this.busList = busList;
	}
}
