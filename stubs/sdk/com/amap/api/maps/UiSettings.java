/*
 * Stand-in for the AMap map SDK: the map's built-in controls.
 */
package com.amap.api.maps;

/**
 * Which built-in controls the map shows.
 */
public class UiSettings {

	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		// Only stored here; AMap shows or hides the map's locate button.
		this.myLocationButtonEnabled = enabled;
	}
}
