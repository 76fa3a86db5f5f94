/*
 * Stand-in for the AMap map SDK: makes camera moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate}s.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
