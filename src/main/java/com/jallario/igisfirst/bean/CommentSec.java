/*
 * Holds an experience count starting at zero; its setter is named setimageId.
 */
package com.jallario.igisfirst.bean;

public class CommentSec{
	private int experience = 0; 
	public int getExperience() {
		return experience;
	}
	public void setimageId(int experience) {
		this.experience = experience;
	}
	
}
