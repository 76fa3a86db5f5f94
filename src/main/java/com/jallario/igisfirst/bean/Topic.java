/*
 * Holds one event theme and its events. Serializing a Topic also serializes eventList, which works
 * only if Event is Serializable, because the field is not transient.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event theme with its events.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = -4845469185894118031L;
	private String id;
	private String themeName;
	private String fullcoverUrl;
	private ArrayList<Event> eventList;

	public String getId() {
		return id;
	}
	public String getThemeName() {
		return themeName;
	}
	public String getFullcoverUrl() {
		return fullcoverUrl;
	}
	public ArrayList<Event> getEventList() {
		return eventList;
	}
}
