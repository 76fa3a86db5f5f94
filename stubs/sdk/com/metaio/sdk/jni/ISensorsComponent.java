/*
 * Stand-in for the metaio AR SDK: the device sensors. The stand-in reads no hardware sensor, so
 * the attitude stays unknown.
 */
package com.metaio.sdk.jni;

/**
 * Gives the latest sensor reading.
 */
public class ISensorsComponent {

	/** All sensors. */
	public static final int SENSOR_ALL = 0xFFFF;

	private int startedSensors;

	/**
	 * Starts the given sensors (a mask of SENSOR_* values).
	 */
	public synchronized void start(int sensors) {
		startedSensors |= sensors;
	}

	/**
	 * The latest reading; without a hardware sensor the attitude is unknown.
	 */
	public synchronized SensorValues getSensorValues() {
		return new SensorValues(null);
	}
}
