/*
 * Application that, at start-up, registers itself in a static field and loads configuration
 * through CorePreferences. It then opens CacheUtil, builds the disk cache, reads the screen
 * metrics and stores the device ID. Other code reaches these shared objects through getApp(), and
 * every static getter returns null until onCreate has run. It also holds an image flag, the app
 * version and a logout listener, which are set from outside.
 */
package com.dortanor.library;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.cache.BaseDiskCache;
import com.dortanor.library.cache.CacheUtil;
import com.dortanor.library.cache.DiskCache;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.ViewUtil;

/**
 * 加载配置，并且实例化BaseDiskCache。
 */
public class VPOApplication extends Application {

	private CacheUtil cacheUtil;
	protected DiskCache diskcache;
	public static final String CACHEPATH="cache";
	
	protected DisplayMetrics metrics;

	protected float density; // 屏幕密度
	
	private static VPOApplication application;
	public CorePreferences AppCore;
	
	private int screenWidth;
	private int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getApp() already works while the rest of start-up runs.
		application = this;
		AppCore = CorePreferences.getInstance(this);//获取配置
		cacheUtil = new CacheUtil(this);
		cacheUtil.open();
		String appTag = AppCore.getCoreConfig().getAppTag();//获取appTag
		// The cache root is appTag when the SD card is mounted and the internal cache directory
		// otherwise; both use the "cache" subfolder.
		diskcache = new BaseDiskCache(
				ViewUtil.isSDCARDMounted() ? appTag : getCacheDir().getPath(),
				CACHEPATH);
		
		initWindow();
		// Stored in the static deviceId, which getDeviceId_2 reads back.
		setDeviceId(getDeviceId(this));// 保存应用使用设备ID
	}

	public static VPOApplication getApp() {
		return application;
	}

	/**
	 * 获取数据库
	 * 
	 * @return CacheUtil
	 */
	public CacheUtil getCacheUtil() {
		return cacheUtil;
	}

	/**
	 * 获取文件硬缓存
	 */
	public DiskCache getDiskcache() {
		return diskcache;
	}

	/**
	 * 设置屏幕密度
	 * 
	 * @param density
	 */
	public void setDensity(float density) {

		this.density = density;
	}
	
	/**
	 * 获取屏幕密度
	 */
	public float getDensity(){
		
		return density;
	}
	
	public DisplayMetrics getMetrics(){
		
		return metrics;
	}
	public void setMetrics(DisplayMetrics metrics){
		this.metrics=metrics;
	}
	
	/**
	 * 获取屏幕分辨率信息
	 */
	public void initWindow(){
		// These values are read only when this method is called, which here is only in onCreate,
		// so they keep the orientation from start-up.
		DisplayMetrics dm=getResources().getDisplayMetrics();
		
		screenWidth =dm.widthPixels;
		screenHeight=dm.heightPixels;
		setMetrics(dm);
  	  	setDensity(dm.density);
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth(){
		return screenWidth;
	}
	
	
	public int getScreenHeight(){
		return screenHeight;
	}
	
    //默认开启图片
    private boolean enableImage = true;
    
     public boolean isEnableImage() {
    	 return enableImage;
     }
      
     public void setEnableImage(boolean enableImage) {
    	 this.enableImage = enableImage;
     }
     
     
	private static String deviceId;// 应用启动设备ID

	public static String getDeviceId_2() {
		return deviceId;
	}

	public void setDeviceId(String deviceId_2) {
		VPOApplication.deviceId = deviceId_2;
	}

	/**
	 * 获取应用启动设备ID
	 * 
	 * @param context
	 */
	public String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	private static VersionInfo appVersion;

	public static VersionInfo getAppVersion() {
		return appVersion;
	}
	public static void setAppVersion(VersionInfo appVersion) {
		VPOApplication.appVersion = appVersion;
	}
	
	
	public OnLogOutListener getOnLogOutListener() {
		return onLogOutListener;
	}

	public void setOnLogOutListener(OnLogOutListener onLogOutListener) {
		this.onLogOutListener = onLogOutListener;
	}

	/**
	 * Holders of the application can register one listener; this class only stores it and never
	 * calls onLogOut.
	 */
	public interface OnLogOutListener {
		void onLogOut(Context context, Result result);
	}
	
	private OnLogOutListener onLogOutListener;
	
}
