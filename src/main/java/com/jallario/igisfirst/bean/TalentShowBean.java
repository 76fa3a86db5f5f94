/*
 * Holds one talent show post. Only praiseNum, isPraised and isComment have setters, so those three
 * can change in place after parsing while the rest stays as built. The class is Serializable,
 * which also requires ImgList to be Serializable for posts that have pictures.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A talent show: a user's post with pictures, praises and comments.
 */
public class TalentShowBean implements Serializable {
	private static final long serialVersionUID = 674472383753484003L;
	private Integer id;
	private String nickName;
	private String gradeName;
	private String fullAvatar;
	private String comment;
	private String position;
	private String shopName;
	private Integer shopId;
	/** Unix seconds. */
	private int createTime;
	/**
	 * Boxed, so it may be null; add to it only after a null check, because unboxing null throws.
	 */
	private Integer praiseNum;
	/**
	 * A primitive with no setter, so a comment added locally does not change it; only isComment
	 * can be set.
	 */
	private int commentNum;
	/** 0 when the user has not praised it. */
	private int isPraised;
	private int isComment;
	private ArrayList<ImgList> imgList;

	public Integer getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getFullAvatar() {
		return fullAvatar;
	}
	public String getComment() {
		return comment;
	}
	public String getPosition() {
		return position;
	}
	public String getShopName() {
		return shopName;
	}
	public Integer getShopId() {
		return shopId;
	}
	public int getCreateTime() {
		return createTime;
	}
	public Integer getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public int getIsPraised() {
		return isPraised;
	}
	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}
	public int getIsComment() {
		return isComment;
	}
	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
	public ArrayList<ImgList> getImgList() {
		return imgList;
	}
}
