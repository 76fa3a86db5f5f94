/*
 * Stand-in for the metaio AR SDK: per-geometry render options.
 */
package com.metaio.sdk.jni;

/**
 * Render options of a geometry.
 */
public enum ERENDER_OPTION {
	/** Write to the depth buffer. */
	ERENDEROPTION_ZWRITE,
	/** Test against the depth buffer. */
	ERENDEROPTION_ZTEST
}
