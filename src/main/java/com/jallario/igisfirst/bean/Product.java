/*
 * A read-only product, serialized with its Event along with its ArrayList of picture URLs. Prices
 * stay text, so any formatting or arithmetic is up to the caller.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The product an event or sign-up event gives away. Prices are kept as the server sends them.
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 901868451552720303L;
	private String name;
	private String introduction;
	private String originPrice;
	private String discountPrice;
	private String productType;
	/**
	 * Picture URLs as strings; PictureAdapter can show such a list, since it loads each item's
	 * text.
	 */
	private ArrayList<String> imgList;

	public String getName() {
		return name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getOriginPrice() {
		return originPrice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public String getProductType() {
		return productType;
	}
	public ArrayList<String> getImgList() {
		return imgList;
	}
}
