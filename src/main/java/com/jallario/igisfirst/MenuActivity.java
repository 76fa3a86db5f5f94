/*
 * Hosts the main tab screen. Five tabs share one TabHost whose string tags are parsed as integers,
 * and switching to the catch, package or store tab makes that fragment reload. On a plain launch
 * it logs in with stored credentials, checks for an upgrade, starts the ad runnable, matches the
 * located city against cached cities and may prompt for GPS. A launch with a person, go or show
 * extra only picks the starting tab. AMap location fixes are stored in CatchApplication.mLocation,
 * which getMLocation reads; tabs can be switched by broadcasting CHANGE_TAB with a tab_index
 * extra, and two back presses within two seconds end the process.
 */
package com.jallario.igisfirst;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.fragment.home.CatchFragment;
import com.jallario.igisfirst.fragment.home.PackageFragment;
import com.jallario.igisfirst.fragment.home.StoreFragment;
import com.jallario.igisfirst.push.MessageReceiver;
import com.jallario.igisfirst.task.GetFullAdRunnable;
import com.jallario.igisfirst.task.GetSearchCategoryTask;
import com.jallario.igisfirst.task.LoginTask;
import com.jallario.igisfirst.task.UpgradeVersionTask;
import com.jallario.igisfirst.user.PersonActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

public class MenuActivity extends BaseFrontActivity implements
		TabHost.OnTabChangeListener, AMapLocationListener {
	/**
	 * Opened on the "infoCheck" file in prepareCreated; PersonInfoDialog writes its isChecked flag
	 * here.
	 */
	SharedPreferences mSharedPreferences;
	private Context context;
	private TabHost tabHost;
	// 定位
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Extra read by the changeTab receiver; its value is a tab position, not a tab tag.
	 */
	public static final String INTENT_CHANGE_TAB_INDEX = "tab_index";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the newest intent, though the tab extras are only
		// read in prepareCreated.
		setIntent(intent);
	}

	/**
	 * Registers with XG push only when the app-level push switch is on; it runs on every window
	 * focus change.
	 */
	private void initPush() {
		if (CatchApplication.isEnablePush()) {
			XGPushConfig.enableDebug(this, false);
			XGPushManager.registerPush(getApplicationContext());
		}
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_menu);
		context = this;

		// Registered here and unregistered in onDestroy. onTabChanged also sends this action
		// without an index, so this receiver ignores its own broadcast.
		registerReceiver(changeTab, new IntentFilter(
				"com.jallario.iGrabFirst.intent.action.CHANGE_TAB"));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		mSharedPreferences = context.getSharedPreferences("infoCheck",
				MODE_PRIVATE);
		// Tabs are added in tag order 0,1,4,2,3, so tag and position differ: position 2 is tag "4"
		// (find) and position 3 is tag "2" (store). setCurrentTab takes positions while
		// onTabChanged switches on tags.
		initTab("0", R.drawable.tab_catch_icon, R.id.tab_catch);
		initTab("1", R.drawable.tab_pkg_icon, R.id.tab_package);
		initTab("4", R.drawable.tab_find_icon, R.id.tab_find);
		initTab("2", R.drawable.tab_store_icon, R.id.tab_store);
		initTab("3", R.drawable.tab_self_icon, R.id.tab_self);

		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		tabHost.setOnTabChangedListener(this);

		String strP = getIntent().getStringExtra("person");
		String strGo = getIntent().getStringExtra("go");
		String strS = getIntent().getStringExtra("show");
		// Only the first matching extra applies: person selects position 4 (tag "3", self), go
		// selects position 0, and show selects position 2 (tag "4", find). Any of them skips all
		// the startup work in the else branch.
		if (strP != null && strP.equals("person")) {
			tabHost.setCurrentTab(4);
		} else if (strGo != null && strGo.equals("go")) {
			tabHost.setCurrentTab(0);
		} else if (strS != null && strS.equals("show")) {
			tabHost.setCurrentTab(2);
		} else {
			// Auto-login runs only when both the stored phone and the stored password are
			// non-empty.
			String phone = CatchApplication.getPrefs().getString(
					"phone", "");

			String password = CatchApplication.getPrefs().getString(
					"password", "");
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
				new LoginTask(this, 0, phone, password, -1)
						.execute();
			}
			new UpgradeVersionTask(this, true).execute();

			// The screen density is handed to the ad runnable, which runs on its own thread so the
			// UI thread is not blocked.
			float density = ((CatchApplication) getApplicationContext())
					.getDensity();
			new Thread(new GetFullAdRunnable(density)).start();
			// Both calls run during this same startup, so the city dialog and the GPS dialog can
			// both appear.
			getMLocation();
			openGPSSettings();
		}
	}

	@Override
	public void initView() {
		// Guarded so repeated initView calls create one proxy. The 10000 and 10 arguments are the
		// minimum time in ms and distance in meters between updates, which arrive in
		// onLocationChanged(AMapLocation).
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 10000, 10, this);
		}
	}

	@Override
	public void initData() {
	}

	/**
	 * Builds an image-only indicator pinned to the bottom centre with 10 px bottom padding;
	 * content is the id of a view in activity_menu that the tab shows.
	 */
	private void initTab(String tag, int resImage, int content) {
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		linear.setPadding(0, 0, 0, 10);
		ImageView view = new ImageView(context);
		view.setImageResource(resImage);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		linear.addView(view);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(linear)
				.setContent(content));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		initPush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is consumed once: MessageReceiver.toIntent runs and the flag is reset so
		// later resumes do not repeat it.
		if (MessageReceiver.NotifyMsgSucced) {
			L.d("NotifyMsgSucced");
			MessageReceiver.toIntent(context);
			MessageReceiver.NotifyMsgSucced = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		L.d("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		L.d("onSaveInstanceState");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in prepareCreated. Updates stop before the proxy is
		// destroyed, and the field is cleared so initView would create a new proxy.
		unregisterReceiver(changeTab);
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Static, so the armed back-press state is shared by all instances; it stays true for 2000 ms
	 * after a first back press.
	 */
	private static boolean isExit = false;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the flag; exit sends one delayed by 2000 ms.
			isExit = false;
		}

	};

	/**
	 * Returns false for every key, so the event is never consumed here.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	/**
	 * The first back press shows the exit toast and arms the flag. A second press at, say, 1500 ms
	 * finishes and calls System.exit(0). A press at 2500 ms finds the flag cleared and counts as a
	 * first press again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.exit, Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	private BroadcastReceiver changeTab = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent != null) {
				// A missing extra gives -1 and leaves the tab unchanged. Any other value is a
				// position, e.g. 3 shows the store tab (tag "2").
				int change = intent.getIntExtra(INTENT_CHANGE_TAB_INDEX, -1);
				if (change != -1) {
					tabHost.setCurrentTab(change);
				}
			}
		}
	};

	@Override
	public void onTabChanged(String tagTab) {
		// tagTab is always one of the tags given to initTab, so parseInt succeeds. Tags 3 (self)
		// and 4 (find) reload nothing, and each cast expects the fragment type hosted under that
		// content id.
		Integer index = Integer.parseInt(tagTab);
		switch (index) {
		case 0:
			Fragment catchFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_catch);
			((CatchFragment) catchFragment).reloadData(0);
			break;
		case 1:
			Fragment pkgFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_package);
			((PackageFragment) pkgFragment).reloadData();
			break;
		case 2:
			Fragment storeFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_store);
			((StoreFragment) storeFragment).reloadData();
			break;
		default:
			break;
		}

		// Sent after every tab change, with no index extra.
		Intent intent = new Intent("com.jallario.iGrabFirst.intent.action.CHANGE_TAB");
		sendBroadcast(intent);
	}

	/**
	 * Shown when no usable city was found. Its only button sets the current city's state to 2 and
	 * opens CityListActivity with request code 1, which onActivityResult handles.
	 */
	protected void cityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("抱歉，当前城市尚未开通服务");
		builder.setPositiveButton("换个城市体验服务",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						City city = CatchApplication.getCity();
						city.setState(2);
						CatchApplication.setCity(city);
						Intent intent = new Intent(MenuActivity.this,
								CityListActivity.class);
						startActivityForResult(intent, 1);
					}
				});
		// 设定弹出框背景色
		builder.create().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		// 去除弹出框title
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 调整弹出框位置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);

		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d("onActivityResult", requestCode + "");
		// Only request 1 with result 1 counts as a city change. Categories are fetched again, the
		// catch tab reloads with 1 instead of the 0 used on a tab change, and the package and
		// store tabs get onCityChange.
		if (resultCode == 1
				&& requestCode == 1) {
			new GetSearchCategoryTask(this, 0)
					.execute("");

			Fragment catchFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_catch);
			((CatchFragment) catchFragment)
					.reloadData(1);

			Fragment pkgFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_package);
			((PackageFragment) pkgFragment).onCityChange();

			Fragment storeFragment = getSupportFragmentManager()
					.findFragmentById(R.id.tab_store);
			((StoreFragment) storeFragment).onCityChange();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Both buttons only dismiss the dialog; left becomes the negative button and right the
	 * positive one.
	 */
	protected void locationDialog(String msg, String titile, String left,
			String right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(titile);
		builder.setPositiveButton(right,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(left,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 设定弹出框背景色
		builder.create().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		// 去除弹出框title
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 调整弹出框位置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);

		builder.create().show();
	}

	public void getMLocation() {
		// A state other than -1 means a city is already chosen, so nothing is checked. Otherwise
		// the first cached city whose name occurs inside the located city name and whose state is
		// 2 is selected, e.g. a located "Hangzhou City" matches a cached "Hangzhou".
		if (CatchApplication.getCity().getState().intValue() != -1) {
			L.d("city", "已选择过城市");
		} else {
			boolean isExist = false;
			try {
				if (CatchApplication.mLocation != null) {
					ArrayList<City> cacheCitys = CatchApplication
							.getCacheCitys();
					String locCity = CatchApplication.mLocation.getCity();
					L.d("city", "定位到城市:" + locCity);

					// An empty or missing cache returns without showing the dialog, but a missing
					// location fix falls through to it.
					if (cacheCitys == null || cacheCitys.size() == 0) {
						return;
					}
					for (int i = 0; i < cacheCitys.size(); i++) {
						City item = cacheCitys.get(i);
						String cName = item.getName();
						if (locCity.indexOf(cName) != -1
								&& item.getState().intValue() == 2) {
							CatchApplication.setCity(item);
							L.d("city", "比对结果到城市:" + locCity);
							isExist = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any failure, such as a null located city name, is only logged; isExist stays
				// false, so the city dialog follows.
				e.printStackTrace();
			}
			if (!isExist) {
				cityDialog();
			}
		}
	}

	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Prompts only while the user has not opted out through the GPS dialog's checkbox and the
		// GPS provider is off.
		if (CatchApplication.isEnableGps()) {
			if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				GPSDialog("检测到GPS未开启，现在是否设置？", "提高“我的位置”精确度", "取消", "设置");
			}
		}
	}

	/**
	 * The positive button opens the system location settings. The negative button turns off later
	 * GPS prompts through setEnableGps(false), but only when the noGps checkbox is ticked.
	 */
	protected void GPSDialog(String msg, String titile, String left,
			String right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final LinearLayout gpsLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_gps, null);
		final CheckBox cbNoGps = (CheckBox) gpsLayout.findViewById(R.id.noGps);
		builder.setView(gpsLayout);
		builder.setTitle(titile);
		builder.setPositiveButton(right,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(left,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cbNoGps.isChecked()) {
							CatchApplication.setEnableGps(false);
						}
						dialog.dismiss();
					}
				});
		// 设定弹出框背景色
		builder.create().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		// 去除弹出框title
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 调整弹出框位置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);

		builder.create().show();
	}

	/**
	 * Uses dialog_person_info and its noGps checkbox. isChecked is written only if that box is
	 * already checked while the dialog is being built, and the positive button opens
	 * PersonActivity.
	 */
	protected void PersonInfoDialog(String left, String right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final LinearLayout gpsLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_person_info, null);
		final CheckBox cbInfo = (CheckBox) gpsLayout.findViewById(R.id.noGps);
		builder.setView(gpsLayout);
		if (cbInfo.isChecked()) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();// 获取编辑器
			editor.putBoolean("isChecked", true);
			editor.commit();// 提交修改
		}
		builder.setPositiveButton(right,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MenuActivity.this,
								PersonActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(left,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 设定弹出框背景色
		builder.create().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		// 去除弹出框title
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 调整弹出框位置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);

		builder.create().show();
	}

	/**
	 * These four callbacks are required by the listener interface; only the AMap fix overload
	 * below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Overwrites the app-wide fix that getMLocation reads; the log line dereferences
		// aLocation.
		CatchApplication.mLocation = aLocation;
		L.d("mLocation", CatchApplication.mLocation.getCity() + ":Menu");
	}
}
