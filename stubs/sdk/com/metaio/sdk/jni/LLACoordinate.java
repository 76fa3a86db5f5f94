/*
 * Stand-in for the metaio AR SDK: a geographic coordinate.
 */
package com.metaio.sdk.jni;

/**
 * Latitude and longitude (degrees), altitude and accuracy (metres).
 */
public class LLACoordinate {

	private final double latitude;
	private final double longitude;
	private final double altitude;
	private final double accuracy;

	public LLACoordinate(double latitude, double longitude, double altitude, double accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
	}
}
