/*
 * Stand-in for the AMap map SDK: converts between coordinates and screen pixels.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * A linear mapping: the camera target sits at the centre of the map view and one degree spans
 * 256 * 2^zoom / 360 pixels on both axes, north up. Both directions use the same numbers, so a
 * round trip only loses the rounding to whole pixels.
 */
public class Projection {

	private final LatLng target;

	private final double pixelsPerDegree;

	private final int centerX;

	private final int centerY;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		// The SDK projects with Web Mercator, while this stub is linear in latitude, so
		// north-south pixel distances differ away from the target.
		this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		this.centerX = width / 2;
		this.centerY = height / 2;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point(
				(int) Math.round(centerX + (latLng.longitude - target.longitude) * pixelsPerDegree),
				(int) Math.round(centerY - (latLng.latitude - target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(target.latitude - (point.y - centerY) / pixelsPerDegree,
				target.longitude + (point.x - centerX) / pixelsPerDegree);
	}
}
