/*
 * Shows a single place, taken from Intent extras, on an AMap map. The MapView is created in
 * prepareCreated and drawn on in initData. It must receive the activity's resume, pause, save and
 * destroy callbacks to work, and the overrides below only forward them.
 */
package com.jallario.igisfirst.map;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.dortanor.library.utils.FinishListener;

/**
 * One place on the map: a marker with the place's name and address, the camera on it, and the
 * name and address below the map. Callers put the screen title under "title", the name under
 * "info_title", the address under "addr" and the coordinates as doubles under "lat" and "lng".
 */
public class MapDetailActivity extends BaseFrontActivity {

	private MapView mapView;
	private AMap aMap;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.view_map_detail);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs its onCreate, with the saved state, before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		TextShowUtil.setText(title, getIntent().getStringExtra("title"));
	}

	@Override
	public void initData() {
		String name = getIntent().getStringExtra("info_title");
		String addr = getIntent().getStringExtra("addr");
		// A missing lat or lng defaults to 0, so the marker then lands at 0, 0 with no error.
		LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0),
				getIntent().getDoubleExtra("lng", 0));
		TextShowUtil.setText((TextView) findViewById(R.id.info_title), name);
		TextShowUtil.setText((TextView) findViewById(R.id.addr), addr);
		// The marker's info window repeats the name and address shown below the map.
		aMap.addMarker(new MarkerOptions().position(latLng).title(name)
				.snippet(addr)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_shop_marker)));
		// Zoom 16 frames a single place closely; the search map uses 13 to show a wider area.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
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
		// Stores the map's state in the same bundle that onCreate later passes back to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map's resources once the activity is gone.
		mapView.onDestroy();
	}
}
