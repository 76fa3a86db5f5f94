/*
 * Stand-in for the AMap map SDK: the map view. It draws no tiles; it holds the map model and
 * passes the activity's lifecycle to it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding one {@link AMap}. The activity forwards its lifecycle calls.
 */
public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);

	private boolean resumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here; the SDK needs this call to create the map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Destroys the map, which turns its my-location layer off.
	 */
	public void onDestroy() {
		map.destroy();
	}
}
