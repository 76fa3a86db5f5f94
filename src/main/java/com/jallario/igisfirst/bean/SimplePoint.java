/*
 * An immutable pair of float pixel coordinates: the constructor sets both once and they are only
 * read afterwards.
 */
package com.jallario.igisfirst.bean;

/**
 * A point on the screen, in pixels.
 */
public class SimplePoint {
	private float x;
	private float y;

	public SimplePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
}
