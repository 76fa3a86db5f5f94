/*
 * Stand-in for the metaio AR SDK: tracking states.
 */
package com.metaio.sdk.jni;

/**
 * State of a tracked coordinate system.
 */
public enum ETRACKING_STATE {
	/** Nothing is tracked. */
	ETS_NOT_TRACKING,
	/** The target was found. */
	ETS_FOUND,
	/** The target was lost. */
	ETS_LOST
}
