/*
 * Stand-in for the metaio AR SDK: the SDK's callbacks to the app.
 */
package com.metaio.sdk.jni;

/**
 * Callbacks from the SDK; the app overrides those it needs. Of these the stand-in calls
 * {@link #onAnimationEnd(IGeometry, String)}; it has no camera, so it reports no tracking.
 */
public class IMetaioSDKCallback {

	public void onSDKReady() {
	}

	/**
	 * A geometry's non-looping animation has ended.
	 */
	public void onAnimationEnd(IGeometry geometry, String animationName) {
	}

	public void onTrackingEvent(TrackingValuesVector trackingValues) {
	}

	public void onRenderEvent(RenderEvent event) {
	}

	/**
	 * Releases the callback.
	 */
	public void delete() {
	}
}
