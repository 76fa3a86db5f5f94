/*
 * Stand-in for the metaio AR SDK: an axis-aligned box.
 */
package com.metaio.sdk.jni;

/**
 * A box between a minimum and a maximum corner.
 */
public class BoundingBox {

	private final Vector3d min;

	private final Vector3d max;

	public BoundingBox(Vector3d min, Vector3d max) {
		this.min = min;
		this.max = max;
	}

	public Vector3d getMin() {
		return min;
	}

	public Vector3d getMax() {
		return max;
	}
}
