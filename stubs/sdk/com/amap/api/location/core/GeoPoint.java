/*
 * Stand-in for the AMap location SDK: a point in microdegrees.
 */
package com.amap.api.location.core;

/**
 * A geographic point as integer microdegrees (degrees times 1E6).
 */
public class GeoPoint {

	private final int latitudeE6;

	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
