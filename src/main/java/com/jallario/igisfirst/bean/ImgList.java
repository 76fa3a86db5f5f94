/*
 * Wraps one picture URL, which NoScrollGridAdapter loads into a grid cell; it is Serializable on
 * its own.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * One picture of a comment or talent show.
 */
public class ImgList implements Serializable {
	private static final long serialVersionUID = 676242961931556688L;
	private String fullPicUrl;

	public String getFullPicUrl() {
		return fullPicUrl;
	}
}
