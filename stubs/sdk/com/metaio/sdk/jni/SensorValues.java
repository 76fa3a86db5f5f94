/*
 * Stand-in for the metaio AR SDK: a reading of the device sensors.
 */
package com.metaio.sdk.jni;

/**
 * The device attitude, when the sensors know it.
 */
public class SensorValues {

	private final Rotation attitude;

	SensorValues(Rotation attitude) {
		this.attitude = attitude;
	}

	public boolean hasAttitude() {
		return attitude != null;
	}

	public Rotation getAttitude() {
		return attitude;
	}
}
