/*
 * A read-only comment record. getImglist returns the stored list itself, and NoScrollGridAdapter
 * shows a list it is given without copying it.
 */
package com.jallario.igisfirst.bean;

import java.util.ArrayList;

/**
 * A user's comment on a shop, with its score and pictures.
 */
public class CommentBean {
	private String comment;
	/** Unix seconds, as a string. */
	private String createTime;
	private String eventName;
	private String shopName;
	/** 1 to 5. */
	private int score;
	private ArrayList<ImgList> imglist;
	private String nickName;
	private String gradeName;

	public String getComment() {
		return comment;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getEventName() {
		return eventName;
	}
	public String getShopName() {
		return shopName;
	}
	public int getScore() {
		return score;
	}
	public ArrayList<ImgList> getImglist() {
		return imglist;
	}
	/**
	 * getnickName and getgradeName keep their lowercase g; callers must use these names.
	 */
	public String getnickName() {
		return nickName;
	}
	public String getgradeName() {
		return gradeName;
	}
}
