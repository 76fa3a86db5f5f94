/*
 * Stand-in for the AMap map SDK: the source of the map's my-location fixes.
 */
package com.amap.api.maps;

/**
 * Supplies my-location fixes to the map. The map activates it when the my-location layer is
 * enabled and deactivates it when the layer is disabled or the map is destroyed.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	/**
	 * The map's end of the connection, handed to {@link LocationSource#activate}.
	 */
	interface OnLocationChangedListener {
	}
}
