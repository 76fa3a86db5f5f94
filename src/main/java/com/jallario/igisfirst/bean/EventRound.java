/*
 * Read-only counts for one round, serialized along with its Event.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * One round of an event with its own stock.
 */
public class EventRound implements Serializable {
	private static final long serialVersionUID = 4912528830405468258L;
	private int availableCount;
	private int winnerCount;

	public int getAvailableCount() {
		return availableCount;
	}
	public int getWinnerCount() {
		return winnerCount;
	}
}
