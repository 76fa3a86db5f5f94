/*
 * Stand-in for the metaio AR SDK: the tracking result of one coordinate system.
 */
package com.metaio.sdk.jni;

/**
 * Tracking state and target pose of one coordinate system.
 */
public class TrackingValues {

	private final ETRACKING_STATE state;

	private final Vector3d translation;

	public TrackingValues(ETRACKING_STATE state, Vector3d translation) {
		this.state = state;
		this.translation = translation;
	}

	/**
	 * Whether the target is tracked.
	 */
	public boolean isTrackingState() {
		return state == ETRACKING_STATE.ETS_FOUND;
	}

	public ETRACKING_STATE getState() {
		return state;
	}

	public Vector3d getTranslation() {
		return translation;
	}
}
