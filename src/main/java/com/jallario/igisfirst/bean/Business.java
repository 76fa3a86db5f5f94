/*
 * Code and name are fixed at construction; the selection flag is mutable and starts false.
 */
package com.jallario.igisfirst.bean;

/**
 * A business district shown for choice in the user profile; built on the client, not parsed.
 */
public class Business {
	private String code;
	private String name;
	/**
	 * The only mutable field, changed through setSelect.
	 */
	private boolean select;

	public Business(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
