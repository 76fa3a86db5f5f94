/*
 * Shows the launch screen: on creation it sets up and starts StatService with the app key from
 * manifest meta-data, stores the channel, and writes a device id file that it then reads back into
 * CatchApplication.newDeviceId. initView shows an optional ad image and requests location data,
 * which arrives in onLocationChanged(AMapLocation). Only when a network is active does it start
 * GetCityListTask and a StartTask that waits three seconds. After that wait the screen moves to
 * the user guide on first launch or to MenuActivity otherwise, but only if the city list cache is
 * already non-null. With no network, a dialog whose only button closes the activity is shown
 * instead.
 */
package com.jallario.igisfirst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixvafen.util.ImageLoaderUtil;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.more.UserGuideActivity;
import com.jallario.igisfirst.task.GetCityListTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.PackageUtil;
import com.dortanor.library.utils.ViewUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SplashActivity extends BaseFrontActivity implements
AMapLocationListener{
ImageView iv_splash;
/**
 * Created lazily in initView and released in onDestroy, which sets it back to null so a later
 * initView would create a new proxy.
 */
private LocationManagerProxy mAMapLocationManager;
float denTmp = -1;

@Override
public void prepareCreated(Bundle savedInstanceState) {
	setContentView(R.layout.activity_splash);

	// false selects the release branch, where exceptions are caught automatically and cached
	// events are sent at app launch.
	initMTAConfig(false);

	// 初始化TA
	Bundle bundle = PackageUtil.getAppMetaData(this);
	// Read from the manifest meta-data; if TA_APPKEY is missing, app_key is null and goes straight
	// into startStatService.
	String app_key = bundle.getString("TA_APPKEY");
	bundle.getString("InstallChannel");
	StatService.startStatService(this, app_key, "1.8.0");
	
	// The return value is ignored here; the call is made for its side effect of showing the
	// no-network dialog, and initView repeats the check to decide whether the startup tasks run.
	isNetworkConnected();
	
	try {
		ApplicationInfo appInfo=this.getPackageManager() // 读取应用的meta-data
				.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
		// Stored in a static field on CatchApplication; on NameNotFoundException it keeps whatever
		// value it already had.
		CatchApplication.channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	
	Log.i("test", "CatchApplication.channel"+CatchApplication.channel);
	
	// A placeholder text replaces a null device id, so the file always gets written; reading it
	// straight back means newDeviceId holds the file content, which is an empty string if the
	// write or the read failed.
	if(CatchApplication.getDeviceId_2()!=null){
		writeSDcard(CatchApplication.getDeviceId_2());
	}else{
		writeSDcard("没有数据");
	}
	CatchApplication.newDeviceId=readSDcard();
	Log.i("test", readSDcard()+"readSDcard");
}

@SuppressWarnings("deprecation")
@Override
public void initView() {
	Log.e("TAG", "come to init");
	iv_splash = (ImageView) findViewById(R.id.iv_splash);
	// The ad image is loaded only when CatchApplication already holds a non-empty ad URL;
	// otherwise the layout's own image stays.
	if(!TextUtils.isEmpty(CatchApplication.getFullAdUrl())) {
		L.d("获取到首页广告");
		ImageLoader.getInstance().displayImage(CatchApplication.getFullAdUrl(), iv_splash,ImageLoaderUtil.adBannerPicOption);
	}
	// The null guard keeps a repeated initView from registering a second proxy.
	if (mAMapLocationManager == null) {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		mAMapLocationManager.requestLocationData(
				"lbs", -1, 10, this);
	}
	
	// Whether the city cache is non-null at the moment StartTask finishes decides if navigation
	// happens at all.
	if(isNetworkConnected()) {
		 new GetCityListTask(this).execute("");
		 new StartTask().execute("");
	}
}

@Override
public void initData() {
	
}


  /**
   * In debug mode the later setters override the earlier ones, so the effective result is smart
   * reporting off and the PERIOD strategy with a one-minute send period, after BATCH was set and
   * the cache flushed to the database.
   */
  private void initMTAConfig(boolean isDebugMode) {
		if (isDebugMode) {
			// 开启debug模式，方便定位错误
			StatConfig.setDebugEnable(true);
			// 根据情况，决定是否开启MTA对app未处理异常的捕获
			StatConfig.setAutoExceptionCaught(false);
			StatConfig.setEnableSmartReporting(false);
			StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
			StatConfig.setReportEventsByOrder(false);
			StatConfig.setNumEventsCachedInMemory(30);
			StatConfig.setFlushDBSpaceMS(10000);
			StatService.flushDataToDB(getApplicationContext());
			StatConfig.setEnableSmartReporting(false);
			StatConfig.setSendPeriodMinutes(1);
			StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		} else {
			StatConfig.setDebugEnable(false);
			// 应用启动时上报缓存的数据
			StatConfig.setAutoExceptionCaught(true);
			StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		}
	}

/**
 * On first launch the flag is cleared before the guide starts, so the guide appears only once;
 * finish() removes the splash from the back stack in both branches.
 */
private void toIntent() {
		
		if (CatchApplication.isFirst()) {
			Intent intent = new Intent(this, UserGuideActivity.class);
			CatchApplication.setFirst(false);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
		}				
	}
	
	/**
	 * Sleeps 3000 ms on a background thread; onPostExecute then runs on the main thread, where
	 * starting activities is allowed.
	 */
	class StartTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// If the city list is still null, the splash simply stays; this task does not retry.
			if(CatchApplication.getCacheCitys() != null) {
				toIntent();
			}			
		}

	}

	/**
	 * The android.location callbacks are left empty; only the AMapLocation overload below stores a
	 * result.
	 */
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
		// Each fix overwrites the static CatchApplication.mLocation.
		CatchApplication.mLocation = aLocation;
		L.d("mLocation",CatchApplication.mLocation.getCity()+"");
		Log.d("map", CatchApplication.mLocation.getCity()+"");
	}

	/**
	 * Only a null active NetworkInfo counts as offline; in that case the dialog is shown and false
	 * is returned.
	 */
	private boolean isNetworkConnected() {
		  ConnectivityManager cm =  
		        (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
		    NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();  
		    if(netWorkInfo != null)  
		    {  
		    	return true;  
		    }else{
		    	wireDialog("检测到网络未开启，请先开启网络", "网络没有打开", "取消", "设置");
		    	return false;
		    }
		   
		}
	
	/**
	 * The dialog's single positive button finishes the splash activity.
	 */
	protected void wireDialog(String msg, String titile, String left, String right) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setMessage(msg);
		builder.setTitle(titile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAMapLocationManager != null) {
			// Updates are removed before the proxy is destroyed so no further callback reaches
			// this activity.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	 /**
	  * Writes data as the whole content of DeviceId/deviceId.txt under the app SD path when
	  * storage is mounted, or under the configured app tag path otherwise. Missing directories and
	  * the file are created first, and existing content is replaced. Any exception is only
	  * printed.
	  */
	 private void writeSDcard(String data) {  
	        try {  
	        	File file = null;
	        	File destDir = null;
	        	if (ViewUtil.isSDCARDMounted()) {
					file = new File(CorePreferences.getAppSDPath());
				} else {
					CorePreferences core = CorePreferences
							.getInstance(SplashActivity.this);

					String appPath = core.getCoreConfig().getAppTag();
					Log.i("test", appPath);
					file = new File(appPath);
				}
				
				destDir = new File(file, "DeviceId");

				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File de= new File(destDir.getCanonicalPath()+"/deviceId.txt");
				if (!de.exists()) {
					de.createNewFile();
				}
				Log.i("test", "de.getCanonicalPath()"+de.getCanonicalPath());
				FileOutputStream fileW = new FileOutputStream(de.getCanonicalPath());
			
	            // getBytes uses the platform default charset, and readSDcard decodes with that
	            // same default.
	            fileW.write(data.getBytes());  
	            fileW.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }
	 
	 /**
	  * Reads the same relative path as writeSDcard and joins all lines with no separator, so a
	  * file holding "a", newline, "b" comes back as "ab"; a missing file or any exception yields
	  * an empty string.
	  */
	 private String readSDcard() {
		 StringBuffer sb = new StringBuffer();

		 try {
			 File dir = null;
			 if (Environment.getExternalStorageState().equals(
					 Environment.MEDIA_MOUNTED)) {

				 dir = new File(CorePreferences.getAppSDPath()
						 + "/DeviceId/deviceId.txt");
			 } else {
				 CorePreferences core = CorePreferences
						 .getInstance(SplashActivity.this);
				 String appPath = core.getCoreConfig().getAppTag();
				 dir = new File(appPath + "/DeviceId/deviceId.txt");
			 }

			 if (dir.exists()) {
				 FileInputStream fs = new FileInputStream(dir);
				 BufferedReader reads = new BufferedReader(new InputStreamReader(
						 fs));
				 String tmp1 = null;
				 while ((tmp1 = reads.readLine()) != null) {
					 sb.append(tmp1);
				 }
				 fs.close();
			 }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }

		 return sb.toString();
	 }
	 
	 
	
}
