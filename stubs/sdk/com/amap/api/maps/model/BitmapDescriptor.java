/*
 * Stand-in for the AMap map SDK: an icon image for markers and the location dot.
 */
package com.amap.api.maps.model;

/**
 * An icon, held as the drawable resource it comes from.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
