/*
 * Stand-in for the AMap map SDK: the settings of a marker to add.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Chainable settings from which the map builds a {@link Marker}.
 */
public class MarkerOptions {

	/**
	 * The anchor defaults to 0,0 here, the icon's top left, while AMap's default is 0.5,1, the
	 * bottom centre.
	 */
	float anchorU;
	float anchorV;
	ArrayList<BitmapDescriptor> icons;
	int period;
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	boolean perspective;
	boolean draggable;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	/**
	 * Frames of an animated icon, shown in turn every {@link #period(int)} frames.
	 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
