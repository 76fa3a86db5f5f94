/*
 * Stand-in for the metaio AR SDK: the SDK instance of an AR screen. There is no camera, renderer
 * or GPS: the SDK keeps the loaded geometries, groups and settings, and each render() call is one
 * frame, in which the groups' annotations are updated and ended animations are reported.
 */
package com.metaio.sdk.jni;

import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads geometries, sets up tracking and renders frames into a viewport.
 */
public class IMetaioSDKAndroid {

	private final View viewport;

	private final List<IGeometry> geometries = new CopyOnWriteArrayList<IGeometry>();

	private final List<IAnnotatedGeometriesGroup> groups = new CopyOnWriteArrayList<IAnnotatedGeometriesGroup>();

	private final Queue<AnimationEnd> animationEnds = new ConcurrentLinkedQueue<AnimationEnd>();

	private volatile IMetaioSDKCallback callback;

	private volatile boolean paused;

	private String trackingConfiguration;

	private int llaNearLimit;
	private int llaFarLimit;
	private float nearClippingPlane;
	private float farClippingPlane;

	/**
	 * Makes an SDK that renders into the given view.
	 */
	public IMetaioSDKAndroid(View viewport) {
		this.viewport = viewport;
	}

	/**
	 * Loads a model file; null when the path is null or no file is there.
	 */
	public IGeometry createGeometry(String path) {
		return load(path);
	}

	/**
	 * Loads an image as a flat geometry; null when the path is null or no file is there.
	 */
	public IGeometry createGeometryFromImage(String path) {
		return load(path);
	}

	/**
	 * Removes a geometry from the scene; false if it was not loaded.
	 */
	public boolean unloadGeometry(IGeometry geometry) {
		return geometries.remove(geometry);
	}

	public boolean setTrackingConfiguration(String configuration) {
		return setTrackingConfiguration(configuration, true);
	}

	/**
	 * Sets up tracking: "GPS" or "ORIENTATION" (sensor-based), or the path of a tracking-data
	 * file. False, and the old configuration stays, for a missing file. The stand-in does not use
	 * the flag.
	 */
	public synchronized boolean setTrackingConfiguration(String configuration, boolean flag) {
		if (!"GPS".equals(configuration) && !"ORIENTATION".equals(configuration) && !isFile(configuration)) {
			return false;
		}
		trackingConfiguration = configuration;
		return true;
	}

	/**
	 * Tracking result of a coordinate system. Without a camera no target is ever tracked.
	 */
	public TrackingValues getTrackingValues(int coordinateSystemId) {
		return new TrackingValues(ETRACKING_STATE.ETS_NOT_TRACKING, new Vector3d(0, 0, 0));
	}

	/**
	 * The topmost visible geometry drawn at the viewport point, or null. The test uses the
	 * geometries' boxes.
	 */
	public IGeometry getGeometryFromViewportCoordinates(int x, int y, boolean useTriangleTest) {
		for (int i = geometries.size() - 1; i >= 0; i--) {
			IGeometry geometry = geometries.get(i);
			if (geometry.isHit(x, y)) {
				return geometry;
			}
		}
		return null;
	}

	public IAnnotatedGeometriesGroup createAnnotatedGeometriesGroup() {
		IAnnotatedGeometriesGroup group = new IAnnotatedGeometriesGroup();
		groups.add(group);
		return group;
	}

	public IRadar createRadar() {
		return new IRadar();
	}

	/**
	 * Nearest and farthest distance (metres) at which geographically placed geometries are drawn.
	 */
	public synchronized void setLLAObjectRenderingLimits(int near, int far) {
		llaNearLimit = near;
		llaFarLimit = far;
	}

	public synchronized void setRendererClippingPlaneLimits(float near, float far) {
		nearClippingPlane = near;
		farClippingPlane = far;
	}

	/**
	 * Sets the callback for SDK events; null removes it.
	 */
	public void registerCallback(IMetaioSDKCallback callback) {
		this.callback = callback;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Releases the SDK: the scene is emptied and the callback dropped.
	 */
	public void delete() {
		geometries.clear();
		groups.clear();
		animationEnds.clear();
		callback = null;
	}

	/**
	 * Renders one frame, unless paused: every group updates its annotations, then the
	 * non-looping animations started before this frame end and are reported to the callback.
	 */
	public void render() {
		if (paused) {
			return;
		}
		for (IAnnotatedGeometriesGroup group : groups) {
			group.update();
		}
		for (int n = animationEnds.size(); n > 0; n--) {
			AnimationEnd end = animationEnds.poll();
			IMetaioSDKCallback current = callback;
			if (end.geometry.endAnimation(end.id) && end.name != null && current != null) {
				current.onAnimationEnd(end.geometry, end.name);
			}
		}
	}

	int getViewportWidth() {
		return viewport.getWidth();
	}

	int getViewportHeight() {
		return viewport.getHeight();
	}

	void animationStarted(IGeometry geometry, int id, String name) {
		animationEnds.add(new AnimationEnd(geometry, id, name));
	}

	static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	private IGeometry load(String path) {
		if (!isFile(path)) {
			return null;
		}
		IGeometry geometry = new IGeometry(this, path);
		geometries.add(geometry);
		return geometry;
	}

	/**
	 * A non-looping animation waiting for its end.
	 */
	private static class AnimationEnd {

		final IGeometry geometry;
		final int id;
		final String name;

		AnimationEnd(IGeometry geometry, int id, String name) {
			this.geometry = geometry;
			this.id = id;
			this.name = name;
		}
	}
}
