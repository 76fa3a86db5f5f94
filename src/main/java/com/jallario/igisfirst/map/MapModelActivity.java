/*
 * Shows shops as markers on an AMap map, together with an animated marker for the device's own
 * location. prepareCreated sets up the map, centred on the user's stored coordinates or a per-city
 * default, then starts GetMapShopsTask. When the task returns shops, addMarkers clears the map,
 * reinstalls the location layer and adds one marker per shop whose snippet carries
 * shop.toString(). Tapping a marker parses that snippet back with Gson, slides in a detail panel
 * and bounces the marker, and tapping the map hides the panel. Location fixes from
 * LocationManagerProxy move the animated marker and are stored in CatchApplication.mLocation,
 * which the panel uses to show distance.
 */
package com.jallario.igisfirst.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.util.MapUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.FinishListener;

import java.util.ArrayList;
import java.util.List;

public class MapModelActivity extends BaseFrontActivity implements
		View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMapClickListener, LocationSource, AMapLocationListener {
    
    private Context context;
    private MapView mapView;
    private AMap aMap;
    /**
     * The last non-empty shop list returned by GetMapShopsTask.
     */
    private List<Shop> curEvents;
   
    private Marker lastClickMarker;
    private View detailView;
    /**
     * The animated location marker made by initLocation and moved to each new fix in
     * onLocationChanged.
     */
    private Marker locatonMarker;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Set by activate and cleared by deactivate; while it is null, onLocationChanged ignores
     * fixes.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Loaded in initMap and played when the detail panel is shown or hidden.
     */
    Animation slideInTranslate;
    Animation slideOutTranslate;
    
    
    @Override
    public void prepareCreated(Bundle savedInstanceState) {

        setContentView(R.layout.activity_map_near);
        context = this;
        // The loading indicator is dismissed at the end of GetMapShopsTask.onAfterDoInBackgroup.
        showLoading();
        // The map has to exist before the task's result reaches addMarkers.
        initMap(savedInstanceState);
        new GetMapShopsTask(context).execute();
    }
    
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new FinishListener());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.text_near_title);
    }
    
    @Override
    public void onClick(View arg0) {   

    }
    
    private void initMap(Bundle savedInstanceState) {
        slideInTranslate = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom);
        // fillAfter is false so the panel does not keep the animation's end transform; showing and
        // hiding are done by setVisibility.
        slideInTranslate.setFillAfter(false);
        slideInTranslate.setDuration(200);
        slideOutTranslate = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom);
        slideOutTranslate.setFillAfter(false);
        slideOutTranslate.setDuration(200);
        mapView = (MapView)findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded; the others are in onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        detailView= findViewById(R.id.detail_layout);
        if (aMap == null) {
			aMap = mapView.getMap();
			// 更换地址
			Double lat;
			Double lon;
			User user = CatchApplication.getUser_2();
			// If the user is missing, or has a null or empty latitude or longitude, a fixed
			// default chosen by city id is used instead.
			if (user == null || user.getLatitude() == null
					|| user.getLatitude().equals("") || user.getLongitude()==null|| user.getLongitude().equals("")) {
				if (CatchApplication.getCity().getId().equals("2")) {
					lat = 32.035307;
					lon = 118.788727;
				} else {
					lat = 32.040638;
					lon = 118.784518;
				}
			} else {
				lat = Double.parseDouble(CatchApplication.getUser_2()
						.getLatitude());
				lon = Double.parseDouble(CatchApplication.getUser_2()
						.getLongitude());
			}

			// Moves the camera to the chosen point at zoom level 13, with no animation.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
					lon), 13));
			aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
			aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
			aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
			aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
			aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
			aMap.setOnMapClickListener(this);// 设置map点击事件监听
		}
    }
    
    private void initLocation() {
		// Six frames that the marker below cycles through with a period of 50.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
		// Anchored at its centre so the icon sits on the fix itself, not above it.
		locatonMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(giflist).period(50));
		MyLocationStyle myLocationStyle;
		
		myLocationStyle =new MyLocationStyle();//初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point1));//设置定位蓝点的Icon图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色
		myLocationStyle.strokeWidth(0.1f);//设置定位蓝点精度圆圈的边框宽度
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// Making this activity the location source makes the map call activate when the location
		// layer turns on and deactivate when it turns off.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);


    }
    
    private void addMarkers(List<Shop> shops) {
    	// A null or empty list leaves the map as it is.
    	if(shops==null||shops.isEmpty()){
    		return;
    	}
		// clear also removes the location marker, so initLocation runs again straight after it.
		aMap.clear();
		initLocation();
		for (int i = 0; i < shops.size(); i++) {
			Shop shop = shops.get(i);
			if (shop != null) {
				MarkerOptions options = new MarkerOptions();
				options.anchor(0.5f, 0.5f);// 设置anchor
				options.position(new LatLng(shop.getLatitude(), shop
						.getLongitude()));
				options.title(shop.getName());
				// onMarkerClick and jumpPoint parse this snippet back into a Shop with Gson.
				options.snippet(shop.toString());
				options.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ico_shop_marker));
				options.perspective(true);
				options.draggable(true);
				aMap.addMarker(options);
			}
		}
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
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only fixes that arrive while the source is active are used; the animated marker is moved
		// to the fix instead of the fix being passed to mListener.
		if (mListener != null && aLocation != null) {
			locatonMarker.setPosition(new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude()));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			CatchApplication.mLocation = aLocation;
		}
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Requests fixes from the "lbs" provider at most every 2000 ms or 10 m; the null check
			// stops a second activate from registering twice.
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);

		}
	}
	@Override
	public void deactivate() {
		// Clears the listener and releases the manager, so the next activate builds a fresh one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	@Override
	public void onMapClick(LatLng latLng) {
		disappearMarkerDetail();
	}
	@Override
	public View getInfoContents(Marker marker) {
		// Both this and getInfoWindow return the same inflated layout, so it replaces the SDK's
		// default info window.
		View infoContent = getLayoutInflater().inflate(
				R.layout.view_map_empty, null);
		return infoContent;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.view_map_empty, null);
		return infoWindow;

	}
	@Override
	public void onMapLoaded() {
		
	}
	@Override
	public void onMarkerDrag(Marker arg0) {
		
	}
	@Override
	public void onMarkerDragEnd(Marker arg0) {
		
	}
	@Override
	public void onMarkerDragStart(Marker arg0) {
		
	}
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		String snippet = marker.getSnippet();
		Gson gson = new Gson();
		Shop shop = null;
		if (!TextUtils.isEmpty(snippet)) {
			shop = gson.fromJson(snippet, new TypeToken<Shop>() {
			}.getType());
			if (shop != null) {
				showMarkerDetail(shop);
			}
		}
		jumpPoint(marker);// 跳动动画
		// Returning false lets the map still run its own default handling for a marker click.
		return false;
	}
	
	/*********** 跳动动画 *******************/
	public void jumpPoint(final Marker marker) {
		// Bounce animation: the marker starts 100 px above the shop and, every 16 ms, moves toward
		// the shop along a BounceInterpolator curve over 1500 ms.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		String snippet = marker.getSnippet();
		Gson gson = new Gson();
		Shop shop = null;
		if (!TextUtils.isEmpty(snippet)) {
			shop = gson.fromJson(snippet, new TypeToken<Shop>() {
			}.getType());
		}
		// A zero latitude or longitude counts as missing, so no animation is played.
		if (shop == null || shop.getLatitude() == 0 || shop.getLongitude() == 0) {
			return;
		}
		final Shop temparg = shop;
		// 起点在标记上方100像素处
		Point startPoint = proj.toScreenLocation(new LatLng(shop.getLatitude(), shop.getLongitude()));
		// A negative y offset moves the point up the screen; it is then turned back into map
		// coordinates.
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				// Linear blend between the start point and the shop: t = 0 is the raised point, t
				// = 0.5 is halfway and t = 1 is the shop itself.
				double lng = t * temparg.getLongitude() + (1 - t)
						* startLatLng.longitude;
				double lat = t * temparg.getLatitude() + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// Reposts itself until the interpolated value reaches 1, which ends the bounce on
				// the shop's position.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	private void showMarkerDetail(final Shop shop) {
		TextView shop_name = (TextView) findViewById(R.id.shop_name);
		TextView addr = (TextView) findViewById(R.id.addr);
		TextView distance = (TextView) findViewById(R.id.distance);
		TextShowUtil.setText(shop_name, shop.getName());
		if (shop != null) {
			double lat = shop.getLatitude();
			double lng = shop.getLongitude();
			// Distance is written only when a fix exists and the shop has non-zero coordinates;
			// otherwise the distance view keeps its earlier text.
			if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String strdistance = MapUtil.getDistance(mLat, mLng, lat, lng);
				TextShowUtil.setText(distance, strdistance);
			}
			TextShowUtil.setText(shop_name, shop.getName());
			TextShowUtil.setText(addr, shop.getAddress());
			shop_name.setVisibility(View.VISIBLE);
			addr.setVisibility(View.VISIBLE);
		} else {
			shop_name.setVisibility(View.GONE);
			addr.setVisibility(View.GONE);
		}

		Button btn_detail = (Button) findViewById(R.id.btn_detail);
		// The listener is replaced on each call, so the button opens the shop shown most recently,
		// passing only its id.
		btn_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("shop_id", shop.getId());
				startActivity(intent);
			}
		});
		detailView.startAnimation(slideInTranslate);
		detailView.setVisibility(View.VISIBLE);

	}

	private void disappearMarkerDetail() {
		// isShown stops the hide animation from playing when the panel is already hidden.
		if (detailView.isShown()) {
			detailView.startAnimation(slideOutTranslate);
			detailView.setVisibility(View.GONE);
		}
	}
    
    /*****************************
     * 
     * 异步
     * 
     ****************************/
    class GetMapShopsTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<ResultList<Shop>>> {

		public GetMapShopsTask(Context aContext) {
			super(aContext);
			// Sets the base task's loading message resource.
			loadingresid = R.string.loading;
		}

		@Override
		public com.dortanor.library.task.Result<ResultList<Shop>> onDoInBackgroup() {
			com.dortanor.library.task.Result<ResultList<Shop>> result = null;
			try {
				// Any exception leaves result null, which onAfterDoInBackgroup handles like a
				// response with no data.
				result = APIClient.getMapShopList(1, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onAfterDoInBackgroup(
				com.dortanor.library.task.Result<ResultList<Shop>> result) {
			if (result != null && result.getData() != null) {
				ResultList<Shop> res = result.getData();
				List<Shop> list = res.getList();
				// An empty or missing list leaves the existing markers in place.
				if(list!=null&&!list.isEmpty()){
					curEvents = list;
					addMarkers(curEvents);
				}
				
			}
			// Dismisses the loading indicator started in prepareCreated, whatever the result.
			dismissLoading();
		}
	};
}
