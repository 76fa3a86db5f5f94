/*
 * Stand-in for the AMap location SDK: the listener that receives AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes requested through {@link LocationManagerProxy}.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
