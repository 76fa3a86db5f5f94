/*
 * Stand-in for the metaio AR SDK: geometries that carry annotations.
 */
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometries with user data; every frame its callback gives each one its annotation.
 */
public class IAnnotatedGeometriesGroup {

	private final List<IGeometry> geometries = new ArrayList<IGeometry>();

	private final List<Object> userData = new ArrayList<Object>();

	private final List<IGeometry> annotations = new ArrayList<IGeometry>();

	private AnnotatedGeometriesGroupCallback callback;

	IAnnotatedGeometriesGroup() {
	}

	/**
	 * Sets the callback; null removes it.
	 */
	public synchronized void registerCallback(AnnotatedGeometriesGroupCallback callback) {
		this.callback = callback;
	}

	/**
	 * Adds a geometry with its user data; false if it is in the group already.
	 */
	public synchronized boolean addGeometry(IGeometry geometry, Object data) {
		if (geometries.contains(geometry)) {
			return false;
		}
		geometries.add(geometry);
		userData.add(data);
		annotations.add(null);
		return true;
	}

	/**
	 * One frame: asks the callback for each geometry's annotation and keeps the answers.
	 */
	synchronized void update() {
		if (callback == null) {
			return;
		}
		for (int i = 0; i < geometries.size(); i++) {
			annotations.set(i, callback.loadUpdatedAnnotation(geometries.get(i), userData.get(i), annotations.get(i)));
		}
	}
}
