/*
 * Built on the client with a name, a count and a category id. Afterwards only num and selected can
 * change, so a count can be updated and a filter marked as chosen.
 */
package com.jallario.igisfirst.bean;

/**
 * A shop category with its shop count, shown as a filter on a packet detail screen; built on the
 * client.
 */
public class MutiPkgShopCategory {
	private String name;
	private int num;
	private int categoryId;
	private boolean selected;

	public MutiPkgShopCategory(String name, int num, int categoryId) {
		// Delegates with selected set to false, so both constructors set the fields in one place.
		this(name, num, categoryId, false);
	}

	public MutiPkgShopCategory(String name, int num, int categoryId, boolean selected) {
		this.name = name;
		this.num = num;
		this.categoryId = categoryId;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
