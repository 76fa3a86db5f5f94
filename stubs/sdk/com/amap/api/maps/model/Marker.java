/*
 * Stand-in for the AMap map SDK: a marker on the map.
 */
package com.amap.api.maps.model;

/**
 * A marker built from its {@link MarkerOptions}; its position can move afterwards.
 */
public class Marker {

	private final MarkerOptions options;

	private LatLng position;

	public Marker(MarkerOptions options) {
		this.options = options;
		this.position = options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Only stored here; AMap also moves the marker on the map.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}
}
