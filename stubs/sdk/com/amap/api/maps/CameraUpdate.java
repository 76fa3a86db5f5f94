/*
 * Stand-in for the AMap map SDK: a camera move.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A new camera target and zoom level, applied by {@link AMap#moveCamera(CameraUpdate)}.
 */
public class CameraUpdate {

	final LatLng target;

	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
