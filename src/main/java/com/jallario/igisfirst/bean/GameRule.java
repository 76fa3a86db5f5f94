/*
 * Read-only settings serialized inside Game and Event: a picture URL, an interference asset name,
 * a number and a rate.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * The settings of an event's game.
 */
public class GameRule implements Serializable {
	private static final long serialVersionUID = -6480530759721800397L;
	private String imageFullUrl;
	/** Names the asset {@code <interferenceId>.png}. */
	private String interferenceId;
	private int number;
	/** Between 0 and 1. */
	private double rate;

	public String getImageFullUrl() {
		return imageFullUrl;
	}
	public String getInterferenceId() {
		return interferenceId;
	}
	public int getNumber() {
		return number;
	}
	public double getRate() {
		return rate;
	}
}
