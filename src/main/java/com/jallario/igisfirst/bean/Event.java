/*
 * Holds an event with its nested game, product, shop and round list, all Serializable, so the
 * whole event serializes as one object. isFavorite is the only field with a setter, so a favourite
 * toggle can update the held event without reloading it.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A free event (a "grab" event) with its product, shop, game and rounds. Flags stored as ints use 1
 * for yes.
 * Serializing it also serializes game, product, shop and eventRoundList.
 */
public class Event implements Serializable {
	private static final long serialVersionUID = -7004843117077837532L;
	private String id;
	private String title;
	private String content;
	private String fullCoverUrl;
	private String rule;
	/** Unix seconds. */
	private long startTime;
	/** Unix seconds. */
	private long endTime;
	/** Unix seconds. */
	private long expireDate;
	/**
	 * Stock for the whole event; each EventRound carries its own availableCount.
	 */
	private int availableCount;
	private int totalWinCount;
	/** 1 when the user has made it a favourite. */
	private int isFavorite;
	private int isEnd;
	private int isWin;
	private int isComment;
	private Game game;
	private Product product;
	private Shop shop;
	/**
	 * An ArrayList, which is Serializable, so the rounds serialize along with the event.
	 */
	private ArrayList<EventRound> eventRoundList;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getFullCoverUrl() {
		return fullCoverUrl;
	}
	public String getRule() {
		return rule;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public long getExpireDate() {
		return expireDate;
	}
	public int getAvailableCount() {
		return availableCount;
	}
	public int getTotalWinCount() {
		return totalWinCount;
	}
	public int getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
	public int getIsEnd() {
		return isEnd;
	}
	public int getIsWin() {
		return isWin;
	}
	public int getIsComment() {
		return isComment;
	}
	public Game getGame() {
		return game;
	}
	public Product getProduct() {
		return product;
	}
	public Shop getShop() {
		return shop;
	}
	public ArrayList<EventRound> getEventRoundList() {
		return eventRoundList;
	}
}
