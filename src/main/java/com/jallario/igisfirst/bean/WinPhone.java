/*
 * Wraps the winners' phone strings in a field named list, which stays null until reflection fills
 * it.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

/**
 * The masked phone numbers of a sign-up event's winners.
 */
public class WinPhone {
	private List<String> list;

	public List<String> getList() {
		return list;
	}
}
