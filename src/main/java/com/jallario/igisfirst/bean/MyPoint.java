/*
 * One points-history entry with an action name, an insert time kept as a String, and a boxed point
 * value that may be null.
 */
package com.jallario.igisfirst.bean;

public class MyPoint {
	private String actionName;
	private String insertTime;
	private Integer point;
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
	
	
}
