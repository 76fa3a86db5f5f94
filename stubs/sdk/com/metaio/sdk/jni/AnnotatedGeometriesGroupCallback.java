/*
 * Stand-in for the metaio AR SDK: the callback that makes the annotations of a geometries group.
 */
package com.metaio.sdk.jni;

/**
 * Asked every frame for the annotation of each geometry in an {@link IAnnotatedGeometriesGroup}.
 */
public class AnnotatedGeometriesGroupCallback {

	/**
	 * Returns the annotation to show for the geometry, given its user data and its current
	 * annotation; null for none. By default there is none.
	 */
	public IGeometry loadUpdatedAnnotation(IGeometry geometry, Object userData, IGeometry existingAnnotation) {
		return null;
	}

	/**
	 * Releases the callback.
	 */
	public void delete() {
	}
}
