/*
 * Stand-in for the AMap map SDK: the map model behind a MapView. No tiles are drawn; the map keeps
 * its camera, its markers, its listeners and its my-location layer, and answers from them.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map shown by a {@link MapView}.
 */
public class AMap {

	/**
	 * My-location mode: locate once and show the position.
	 */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final View view;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0);

	private final List<Marker> markers = new ArrayList<Marker>();

	private final UiSettings uiSettings = new UiSettings();

	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;

	private boolean mapLoadedPosted;

	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType;

	/**
	 * The map's end of the location source connection.
	 */
	private final LocationSource.OnLocationChangedListener locationChangedListener =
			new LocationSource.OnLocationChangedListener() {
			};

	AMap(View view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom, camera.bearing);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Maps between coordinates and pixels of the map view for the current camera.
	 */
	public Projection getProjection() {
		return new Projection(camera.target, camera.zoom, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/**
	 * Sets the listener; the first time, "map loaded" is posted to the main looper.
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (!mapLoadedPosted) {
			mapLoadedPosted = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mapLoadedListener != null) {
						mapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/**
	 * Turning the my-location layer on activates the location source; turning it off
	 * deactivates it.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				// The listener handed over has no methods in this stub, so fixes a source sends
				// never reach the map. In the SDK it receives onLocationChanged calls and the map
				// draws the position.
				locationSource.activate(locationChangedListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	/**
	 * The markers on the map, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/**
	 * Taps a marker: the marker-click listener gets it. Returns the listener's answer (true when
	 * it consumed the tap), or false when no listener is set.
	 */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * The map view is destroyed: the my-location layer goes off.
	 */
	void destroy() {
		setMyLocationEnabled(false);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}
}
