/*
 * A named block and its ads, each of which can be shown as an AdvAdapter page.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

/**
 * A recommended block on the home page with its ads.
 */
public class Recommend {
	private String name;
	private List<Advertisement> advertisementList;

	public String getName() {
		return name;
	}
	public List<Advertisement> getAdvertisementList() {
		return advertisementList;
	}
}
