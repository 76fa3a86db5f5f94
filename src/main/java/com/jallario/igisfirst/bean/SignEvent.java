/*
 * Holds one sign-up event with its product and shop for display, read-only once built. Java
 * serialization of it also serializes the nested Product and Shop, so it succeeds only if Product
 * is Serializable, as Shop is.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * A sign-up event, where users apply and winners are drawn.
 */
public class SignEvent implements Serializable {
	private static final long serialVersionUID = 5505348776146141829L;
	private String id;
	private String name;
	private String fullcoverUrl;
	private String introduction;
	private int applyNumber;
	private int needNumber;
	/** Unix seconds. */
	private long endTime;
	private int isApply;
	private int isEnd;
	private Product product;
	private Shop shop;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getFullcoverUrl() {
		return fullcoverUrl;
	}
	public String getIntroduction() {
		return introduction;
	}
	public int getApplyNumber() {
		return applyNumber;
	}
	public int getNeedNumber() {
		return needNumber;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getIsApply() {
		return isApply;
	}
	public int getIsEnd() {
		return isEnd;
	}
	public Product getProduct() {
		return product;
	}
	public Shop getShop() {
		return shop;
	}
}
