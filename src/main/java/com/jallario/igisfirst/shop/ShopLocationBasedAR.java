/*
 * Shows shops as location-anchored markers in a camera AR view built on the metaio SDK.
 * loadContents copies the image assets, turns on GPS tracking, creates an annotated-geometries
 * group and a radar, then places one marker per shop from the intent through reloadPois, which
 * rebuilds the pois list on the render thread. On every frame onDrawFrame turns all markers to the
 * device heading. The group's callback runs focusModel, which highlights the marker nearest the
 * view centre and posts a message; handler then fills the bottom panel on the UI thread. Touching
 * the content layout hides that panel again.
 */
package com.jallario.igisfirst.shop;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.ShopList;
import com.jallario.igisfirst.task.GetNearbyPOIsTask;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.util.MapUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.AnnotatedGeometriesGroupCallback;
import com.metaio.sdk.jni.BoundingBox;
import com.metaio.sdk.jni.IAnnotatedGeometriesGroup;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.IRadar;
import com.metaio.sdk.jni.ISensorsComponent;
import com.metaio.sdk.jni.LLACoordinate;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.SensorValues;
import com.metaio.sdk.jni.Vector3d;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShopLocationBasedAR extends ARViewActivity
{
	/**
	 * Intent extra key; loadContents reads it back as a serializable ArrayList of Shop.
	 */
	public static final String INTENT_POIS = "ShopList_poies";
	
	/**
	 * One entry per shop in the last list given to reloadPois; it is rebuilt only on the render
	 * thread and read by onDrawFrame and focusModel.
	 */
	private ArrayList<PoiAnnotation3D> pois = new ArrayList<PoiAnnotation3D>();
	/**
	 * Cache file paths of the normal and highlighted marker images, set in loadContents;
	 * reloadPois places no markers while normalPath is null.
	 */
	private String normalPath, highlightPath;
	private IAnnotatedGeometriesGroup mAnnotatedGeometriesGroup;
	private MyAnnotatedGeometriesGroupCallback mAnnotatedGeometriesGroupCallback;
	private IRadar mRadar;
	private Context context;
	private View msg_layout, info_layout;
	private View info_one_layout, info_two_layout, info_three_layout;
	private View[] info_layouts;
	private TextView[] infoes;
	private TextView title, msg;
	private TextView info_one, info_two, info_three;
	private int screenHeight, screenWidth;
	/**
	 * Marker most recently chosen by focusModel; it stays set when a later search finds no
	 * candidate.
	 */
	private PoiAnnotation3D curAnno;
	
	private ArrayList<Shop> curShopes;
	private int distance = 3;

	/**
	 * 获取附近的信息，并刷新.
	 */
	private void getNearInfo() {
		// Queries nearby shops. On completion a null or empty list only shows a toast, so the
		// current markers stay; otherwise reloadPois replaces them.
		GetNearbyPOIsTask task = new GetNearbyPOIsTask(context, distance);
		task.execute();
		task.setOnAfterListener(new GetNearbyPOIsTask.OnAfterListener() {

			@Override
			public void onAfter(ShopList shops) {
				if (shops == null || shops.getList().isEmpty()) {
					ToastUtil.toast("木有数据哦！");
				} else {
					reloadPois(shops.getList());
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored so the anonymous tasks and getNearInfo can pass the activity as their context.
		context = this;
		screenWidth = ((CatchApplication) getApplicationContext())
				.getScreenWidth();
		screenHeight = ((CatchApplication) getApplicationContext())
				.getScreenHeight();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the page tracking and push-service session that onResume begins.
		StatService.trackEndPage(this, this.getTitle().toString());
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.trackBeginPage(this, this.getTitle().toString());
		XGPushManager.onActivityStarted(this);
		// Views are looked up on every resume, so these fields are null until the first onResume;
		// each info row is paired with its text view by array index.
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		msg_layout = findViewById(R.id.msg_layout);
		title = (TextView) findViewById(R.id.msg_title);
		msg = (TextView) findViewById(R.id.msg);
		
		info_layout = findViewById(R.id.info_layout);
		info_one_layout = findViewById(R.id.info_one_layout);
		info_two_layout = findViewById(R.id.info_two_layout);
		info_three_layout = findViewById(R.id.info_three_layout);
		
		info_one = (TextView) findViewById(R.id.info_one);
		info_two = (TextView) findViewById(R.id.info_two);
		info_three = (TextView) findViewById(R.id.info_three);
		
		info_layouts = new View[]{info_one_layout,info_two_layout,info_three_layout};
		infoes = new TextView[]{info_one, info_two, info_three};
		
		View content_layout = findViewById(R.id.content_layout);
		// 设置onTouch事件
		content_layout.setOnTouchListener(touchListener);
		
		// Only while no markers exist, copies the asset folder to cache in the background behind a
		// loading message; the task's result is ignored.
		if (pois.isEmpty()) {
			CommonAsyncTask<Result> task = new CommonAsyncTask<Result>(context) {

				@Override
				public void onAfterDoInBackgroup(Result result) {
				}

				@Override
				public Result onDoInBackgroup() {
					// 复制poi图标等资源文件，以便加载3D模型
					CacheCopyUtil.getCacheFilePath(getApplicationContext(),
							"TutorialLocationBasedAR");
					return null;
				}
			};
			task.setLoadingresid(R.string.loading);
			task.execute();
		}
		
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the callback from the group before deleting the native callback object, so
		// the group holds no reference to a freed callback.
		if (mAnnotatedGeometriesGroup != null)
		{
			mAnnotatedGeometriesGroup.registerCallback(null);
		}

		if (mAnnotatedGeometriesGroupCallback != null)
		{
			mAnnotatedGeometriesGroupCallback.delete();
			mAnnotatedGeometriesGroupCallback = null;
		}

		super.onDestroy();
	}

	public void onDrawFrame()
	{
		if (metaioSDK != null && mSensors != null)
		{
			SensorValues sensorValues = mSensors.getSensorValues();
			float heading = 0.0f;

			// Without attitude data the heading stays 0.
			if (sensorValues.hasAttitude())
			{
				float m[] = new float[9];
				sensorValues.getAttitude().getRotationMatrix(m);

				// Takes the third row of the rotation matrix as a direction, then heading =
				// -atan2(y, x) - π/2. Example: v = (1, 0, z) gives atan2 = 0 and heading = -π/2; v
				// = (0, 1, z) gives heading = -π.
				Vector3d v = new Vector3d(m[6], m[7], m[8]);
				v.normalize();

				heading = (float) (-Math.atan2(v.getY(), v.getX()) - Math.PI / 2.0);
			}

			Random rand = new Random();

			// 重置poi的朝向，始终面对摄像头
			if (pois != null && !pois.isEmpty()) {
				// Every marker gets the same rotation: π/2 about x to stand it upright, then
				// -heading about z. This is set before super.onDrawFrame so the frame renders with
				// it.
				Rotation rot = new Rotation((float)(Math.PI/2.0), 0f, -heading);
				for (int i = 0; i < pois.size(); i++) {
					PoiAnnotation3D p = pois.get(i);
					p.m_model.setRotation(rot);
				}
			}
		}

		super.onDrawFrame();
	}

	/**
	 * Geometry taps trigger nothing; selection happens only through focusModel.
	 */
	protected void onGeometryTouched(IGeometry geometry)
	{}

	/**
	 * The SDK calls this for geometries in the group; reloadPois adds each marker with its
	 * PoiAnnotation3D as userData.
	 */
	final class MyAnnotatedGeometriesGroupCallback extends
			AnnotatedGeometriesGroupCallback
	{
		@Override
		public IGeometry loadUpdatedAnnotation(IGeometry geometry,
				Object userData, IGeometry existingAnnotation)
		{
			if (userData == null)
			{
				return null;
			}

			// When no annotation exists yet, this runs focusModel unless one is already in
			// progress, then returns null so no annotation geometry is attached. An existing
			// annotation is returned unchanged.
			if (existingAnnotation == null) // select the model near the screen center
			{
				if(!isdoing) {
					focusModel();
				}
				PoiAnnotation3D d = (PoiAnnotation3D) userData;
				return null;

			}

			return existingAnnotation;
		}
	}

	/**
	 * 消失信息列表区域
	 */
	private void disapperInfo() {
		// Uses infoes.length as the bound; onResume builds infoes and info_layouts with three
		// matching entries each.
		for (int i = 0; i < infoes.length; i++) {
			info_layouts[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示信息列表
	 */
	private void showInfo() {
		if (curAnno != null && curAnno.poiShop != null) {
			Shop poiShop = curAnno.poiShop;
		}

	}
	
	// 切换状态
	boolean isdoing = false;
	
	/**
	 * 选中最靠近屏幕中心的模型
	 */
	private void focusModel() {
		isdoing = true;
		int width = mSurfaceView.getWidth();
		int height = mSurfaceView.getHeight();

		IGeometry selectedGeometry = metaioSDK
				.getGeometryFromViewportCoordinates(width / 2, height / 2,
						true);
		Point center = new Point(width / 2, height / 2);
		// Best squared pixel distance so far, starting at 1000² = 1,000,000.
		float distance = 1000.f * 1000.f;
		PoiAnnotation3D nearestAnno = null;
		for (int i = 0; i < pois.size(); i++) {
			PoiAnnotation3D p = pois.get(i);
			BoundingBox box = p.m_model.getBoundingBox2D();
			// Markers whose 2D box starts left of or above the origin, or beyond the view size, are
			// never candidates.
			if (box.getMin().getX() < 0
					|| box.getMin().getY() < 0
					|| box.getMin().getX() > width
					|| box.getMin().getY() > height) {
				continue;
			}
			// Midpoint of the marker's 2D bounding box in screen pixels.
			Point objcenter = new Point(
					(int) (box.getMin().getX() + (box.getMax().getX() - box
							.getMin().getX()) / 2),
					(int) (box.getMin().getY() + (box.getMax().getY() - box
							.getMin().getY()) / 2));
			// Squared distance, so the comparison needs no square root.
			float distanceFromCenter = (float) ((objcenter.x - center.x)
					* (objcenter.x - center.x) + (objcenter.y - center.y)
					* (objcenter.y - center.y));
			// Only markers whose centre lies within 100 px of the view centre (squared 10,000)
			// qualify, and the smallest distance wins; on a tie the earlier marker is kept.
			// Example: a box from (150,200) to (250,300) in a 400×600 view has centre (200,250),
			// and its squared distance to (200,300) is 2,500, so it qualifies.
			if (distanceFromCenter < distance && distanceFromCenter < 100 * 100) {
				distance = distanceFromCenter;
				nearestAnno = p;
			}
		}
		// All textures are reset before one marker is highlighted. With no candidate, the old
		// highlight and panel stay as they were.
		if (nearestAnno != null) {
			for (int i = 0; i < pois.size(); i++) {
				PoiAnnotation3D p = pois.get(i);
				p.setDefaultTexture();
			}
			this.curAnno = nearestAnno;
			nearestAnno.setHighlightTexture();

			// 将Model信息写入消息，通过handler处理界面显示
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("poiShop", nearestAnno.poiShop);
			message.setData(bundle);
			message.what = 1;
			handler.sendMessage(message);
		}
		isdoing = false;
	}

	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// 信息的显示
			super.handleMessage(msg);
			// A message with code 1 and a shop clears the info rows and shows the panel; any other
			// code hides both.
			if (msg.what == 1)
			{
				Bundle data = msg.getData();
				if (data != null)
				{
					Shop poiShop = (Shop) data.get("poiShop");
					if (poiShop != null)
					{
						disapperInfo();
						showInfo();
						showMsgView(poiShop);
					}
				}

			} else
			{
				disapperInfo();
				disappearMsgView();
			}
		}
	};

	/**
	 * 展示底部模型信息描述框
	 * 
	 * @param poiShop
	 */
	private void showMsgView(Shop poiShop)
	{
		// This local view shadows the distance field. A latitude or longitude of exactly 0 counts
		// as unknown. The distance text is only written when the device location is known;
		// otherwise it keeps its earlier content.
		TextView distance = (TextView) findViewById(R.id.distance);
		if (title != null && poiShop != null)
		{
			title.setText(poiShop.getName());
			msg.setText(poiShop.getIntroduction());

			double lat = poiShop.getLatitude();
			double lng = poiShop.getLongitude();
			if (CatchApplication.mLocation != null && lat != 0 && lng != 0)
			{
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String strdistance = MapUtil.getDistance(mLat, mLng, lat, lng);
				TextShowUtil.setText(distance, strdistance);
			}

			// The panel becomes visible only once onResume has set title.
			msg_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏底部模型信息描述框
	 */
	private void disappearMsgView()
	{
		if (msg_layout != null)
		{
			msg_layout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Queued onto the render thread so SDK geometry changes happen between frames. Old markers are
	 * removed from the radar and hidden. Each shop then gets a marker at altitude 0 and render
	 * order equal to its list index plus 1, which is added to the radar and to the group with the
	 * annotation as user data.
	 */
	private void reloadPois(final List<Shop> shops) {
		// 在渲染线程中更新模型
		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				int i;
				
				for (i = 0; i < pois.size(); i++)
				{
					PoiAnnotation3D p = pois.get(i);
					mRadar.remove(p.m_model);
					p.m_model.setVisible(false);
				}
				
				pois.clear();
				if (normalPath != null)
				{
					for (i = 0; i < shops.size(); i++)
					{
						Shop p = shops.get(i);
						LLACoordinate lla = new LLACoordinate(p.getLatitude(),
								p.getLongitude(), 0, 0);

						PoiAnnotation3D anno = new PoiAnnotation3D();
						anno.poiShop = p;
						anno.normalPath = normalPath;
						anno.highlightPath = highlightPath;
						anno.initWithSDK(metaioSDK, lla, normalPath,
								highlightPath);
						anno.m_model.setRenderOrder(i + 1, true, true);

						mRadar.add(anno.m_model);
						mAnnotatedGeometriesGroup.addGeometry(anno.m_model,
								anno);

						pois.add(anno);
					}
				}
			}
		});
	}

	/**
	 * On Button click handler. 
	 * @param v
	 */
	public void onButtonClick(View v)
	{
		// Closes the activity whatever view was clicked.
		finish();
	}

	
	@Override
	protected int getGUILayout()
	{
		return R.layout.shop_location_based_ar;
	}

	
	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler()
	{
		// No SDK callback handler is supplied.
		return null;
	}


	@Override
	protected void loadContents()
	{
		// 复制poi图标等资源文件，以便加载3D模型
		CacheCopyUtil.getCacheFilePath(getApplicationContext(),
				"TutorialLocationBasedAR");

		normalPath = CacheCopyUtil.getCacheFilePath(getApplicationContext(),
				"TutorialLocationBasedAR/Assets/lbs_icon_poi.png");
		highlightPath = CacheCopyUtil.getCacheFilePath(getApplicationContext(),
				"TutorialLocationBasedAR/Assets/lbs_icon_poi_hl.png");

		// The GPS tracking result is only logged; loading continues even when it fails.
		boolean result = metaioSDK.setTrackingConfiguration("GPS", true);
		MetaioDebug.log("Tracking data loaded: " + result);
		CorePreferences.ERROR("GPS " +result);

		mAnnotatedGeometriesGroup = metaioSDK.createAnnotatedGeometriesGroup();
		mAnnotatedGeometriesGroupCallback = new MyAnnotatedGeometriesGroupCallback();
		mAnnotatedGeometriesGroup.registerCallback(mAnnotatedGeometriesGroupCallback);

		// Passes 5 and 200 as the near and far LLA object rendering limits.
		metaioSDK.setLLAObjectRenderingLimits(5, 200);
		metaioSDK.setRendererClippingPlaneLimits(10, 220000000);

		mRadar = metaioSDK.createRadar();
		mRadar.setBackgroundTexture(CacheCopyUtil.getCacheFilePath(
				getApplicationContext(),
				"TutorialLocationBasedAR/Assets/radar.png"));
		mRadar.setObjectsDefaultTexture(CacheCopyUtil.getCacheFilePath(
				getApplicationContext(),
				"TutorialLocationBasedAR/Assets/yellow.png"));
		// Anchors the radar to the top-right corner of the screen.
		mRadar.setRelativeToScreen(IGeometry.ANCHOR_TR);

		@SuppressWarnings("unchecked")
		ArrayList<Shop> shopes = (ArrayList<Shop>) getIntent().getSerializableExtra(INTENT_POIS);

		curShopes = shopes;
		// Places the shops passed in the intent; this queues work on the render thread and does
		// not build the markers immediately.
		reloadPois(shopes);
		
		// Starts all sensors, which supply the attitude used by onDrawFrame.
		mSensors.start(ISensorsComponent.SENSOR_ALL);
	}


	int downY;
	int upY;
	// 监听触摸事件，按下时隐藏底部框
	android.view.View.OnTouchListener touchListener = new android.view.View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returns true for every action, so the content layout consumes all touches. A press
			// hides the panel, and the press and release y positions are recorded.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				msg_layout.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				upY = (int) event.getY();
				int scrollY = upY - downY;
				
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * upAnimation moves a view from its place to 1000 px below it; bottomAnimation moves it from
	 * 100 px below back to its place.
	 */
	TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, 1000);
	TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, 100, 0);

}
