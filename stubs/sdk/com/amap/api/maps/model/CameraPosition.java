/*
 * Stand-in for the AMap map SDK: where the map camera looks.
 */
package com.amap.api.maps.model;

/**
 * The camera's target, zoom level and bearing (degrees clockwise from north).
 */
public class CameraPosition {

	public final LatLng target;

	public final float zoom;

	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
