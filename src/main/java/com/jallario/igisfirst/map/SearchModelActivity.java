/*
 * Shows search results as markers on an AMap map and opens a shop's detail page when a marker is
 * tapped. initData fills markerResults while it adds markers, and onMarkerClick looks up the
 * tapped marker there; that map is the only link between a marker and its result. As in
 * MapDetailActivity, the MapView is created in prepareCreated, and each lifecycle callback is
 * forwarded to it.
 */
package com.jallario.igisfirst.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.bean.SearchResult;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.dortanor.library.utils.FinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Search results on the map. SearchListActivity puts its results under "serachList" (an
 * ArrayList of SearchResult); each shop with coordinates becomes a marker, and tapping one opens
 * that shop's detail by its id, as the result list does.
 */
public class SearchModelActivity extends BaseFrontActivity implements AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;
	/** The result behind each marker. */
	private Map<Marker, SearchResult> markerResults = new HashMap<Marker, SearchResult>();

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_map_search);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Set before any marker exists; taps can only arrive after initData has added the markers.
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_search_map_title);
	}

	/**
	 * Results with a zero latitude or longitude have no location and get no marker. The camera
	 * goes to the first marker, at the zoom of the nearby map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		ArrayList<SearchResult> list = (ArrayList<SearchResult>) getIntent()
				.getSerializableExtra("serachList");
		LatLng first = null;
		for (SearchResult result : list) {
			double lat = result.getLatitude();
			double lng = result.getLongitude();
			// Example: a result at latitude 31.2 and longitude 0 is skipped, since a single zero
			// coordinate is enough.
			if (lat == 0 || lng == 0) {
				continue;
			}
			LatLng latLng = new LatLng(lat, lng);
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(result.getName()).snippet(result.getCategoryName())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_shop_marker)));
			// Marker is the key because the click callback receives only the marker.
			markerResults.put(marker, result);
			// The first located result in list order, not the nearest one, decides where the
			// camera goes.
			if (first == null) {
				first = latLng;
			}
		}
		// With no located result, the camera stays at the map's default view.
		if (first != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 13));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		SearchResult result = markerResults.get(marker);
		if (result == null) {
			// Returning false leaves the tap to the map's own handling, for markers not made here.
			return false;
		}
		Intent intent = new Intent(this, ShopDetailActivity.class);
		// Concatenation turns the Integer id into text, for example 42 into "42", and turns a null
		// id into "null".
		intent.putExtra("shop_id", "" + result.getId());
		startActivity(intent);
		// Returning true consumes the tap, so the map does not also run its default marker action.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
