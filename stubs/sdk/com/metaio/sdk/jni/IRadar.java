/*
 * Stand-in for the metaio AR SDK: the radar overlay that shows geometries around the user.
 */
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar showing a dot for each added geometry.
 */
public class IRadar {

	private final List<IGeometry> objects = new ArrayList<IGeometry>();

	private String backgroundTexture;

	private String objectsDefaultTexture;

	private int anchor;

	IRadar() {
	}

	public synchronized void add(IGeometry geometry) {
		objects.add(geometry);
	}

	public synchronized void remove(IGeometry geometry) {
		objects.remove(geometry);
	}

	/**
	 * The textures and the anchor are only stored here; no radar is drawn, unlike the SDK's screen
	 * overlay.
	 */
	public void setBackgroundTexture(String path) {
		backgroundTexture = path;
	}

	public void setObjectsDefaultTexture(String path) {
		objectsDefaultTexture = path;
	}

	/**
	 * Pins the radar to a screen corner, one of the IGeometry.ANCHOR_* values.
	 */
	public void setRelativeToScreen(int anchor) {
		this.anchor = anchor;
	}
}
