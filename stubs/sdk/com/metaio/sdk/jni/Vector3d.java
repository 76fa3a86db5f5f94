/*
 * Stand-in for the metaio AR SDK: a 3D vector.
 */
package com.metaio.sdk.jni;

/**
 * A 3D vector (millimetres for translations).
 */
public class Vector3d {

	private float x;
	private float y;
	private float z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	/**
	 * The length of the vector.
	 */
	public float norm() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Scales the vector to length 1; a zero vector stays zero.
	 */
	public void normalize() {
		float n = norm();
		if (n > 0) {
			x /= n;
			y /= n;
			z /= n;
		}
	}
}
