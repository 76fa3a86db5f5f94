/*
 * Stand-in for the AMap location SDK (old LocationManagerProxy API). There is no positioning
 * service: the device position comes from the Java system properties igrab.lat, igrab.lng,
 * igrab.city and igrab.address, read in readFix() only. Without igrab.lat no fix is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out location fixes to registered listeners. Each request registers its listener and posts
 * one delivery of the current fix on the main looper; the listener gets it if it is still
 * registered then.
 */
public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	/**
	 * Returns a new proxy with its own listeners, so that one screen destroying its proxy leaves
	 * another screen's requests alone.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Requests location data; the fix is delivered once.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		// minTime and minDistance are ignored and every call delivers one fix. The AMap SDK uses
		// minTime as the interval between repeated fixes and locates once only for -1.
		request(provider, listener);
	}

	/**
	 * Requests location updates; every registration delivers the fix once more.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		request(provider, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Drops every listener of this proxy.
	 */
	public void destroy() {
		listeners.clear();
	}

	/**
	 * The SDK's misspelt name for {@link #destroy()}.
	 */
	public void destory() {
		destroy();
	}

	private void request(final String provider, final AMapLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					AMapLocation fix = readFix(provider);
					if (fix != null) {
						listener.onLocationChanged(fix);
					}
				}
			}
		});
	}

	/**
	 * Reads the device position from the system properties; null when igrab.lat is not set.
	 */
	private static AMapLocation readFix(String provider) {
		String lat = System.getProperty("igrab.lat");
		if (lat == null) {
			return null;
		}
		AMapLocation fix = new AMapLocation(provider);
		fix.setLatitude(Double.parseDouble(lat));
		fix.setLongitude(Double.parseDouble(System.getProperty("igrab.lng")));
		fix.setCity(System.getProperty("igrab.city"));
		fix.setAddress(System.getProperty("igrab.address"));
		return fix;
	}
}
