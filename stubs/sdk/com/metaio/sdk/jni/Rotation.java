/*
 * Stand-in for the metaio AR SDK: a rotation.
 */
package com.metaio.sdk.jni;

/**
 * A rotation given as Euler angles in radians about x, then y, then z.
 */
public class Rotation {

	private final float x;
	private final float y;
	private final float z;

	public Rotation(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Writes the 3x3 rotation matrix Rz * Ry * Rx into m, row by row.
	 */
	public void getRotationMatrix(float[] m) {
		double cx = Math.cos(x), sx = Math.sin(x);
		double cy = Math.cos(y), sy = Math.sin(y);
		double cz = Math.cos(z), sz = Math.sin(z);
		m[0] = (float) (cz * cy);
		m[1] = (float) (cz * sy * sx - sz * cx);
		m[2] = (float) (cz * sy * cx + sz * sx);
		m[3] = (float) (sz * cy);
		m[4] = (float) (sz * sy * sx + cz * cx);
		m[5] = (float) (sz * sy * cx - cz * sx);
		m[6] = (float) -sy;
		m[7] = (float) (cy * sx);
		m[8] = (float) (cy * cx);
	}
}
