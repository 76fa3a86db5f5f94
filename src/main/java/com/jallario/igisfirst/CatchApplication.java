/*
 * Process-wide application object that keeps app state in static fields and saves settings in a
 * private SharedPreferences file named "iGrabFirst". onCreate must run before any static
 * preference accessor, because it stores the instance and the preferences handle and sets up the
 * image loader. The flag and session getters reread the stored value on each call, and the flags
 * default to true. The chosen city and the cached city list are stored as Gson JSON. Uncaught
 * exceptions are handled by saving the trace and relaunching MenuActivity, and a logout result
 * clears the session and broadcasts a user-info update.
 */
package com.jallario.igisfirst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.ixvafen.util.L;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.CommentPic;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CatchApplication extends VPOApplication implements
		Thread.UncaughtExceptionHandler,VPOApplication.OnLogOutListener {
	public static int MAIN_COLOR = 0xffe66251;
	public static final String INTENT_UPDATE_USERINFO = "com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO";
	public static final String INTENT_CHANGE_TAB = "com.jallario.iGrabFirst.intent.action.CHANGE_TAB";
	/**
	 * Result code that onLogOut treats as a logout.
	 */
	private static final int RESUTL_LOG_OUT = 99;
	public static AMapLocation mLocation;
	private static CatchApplication application;
	private static User mUser;
	private static CommentPic commentPic;
	public static Event event;
	public static UserReward reward;
	private static String loginSessionId;
	private static SharedPreferences mPrefs;
	private static boolean isFirst;
	private static boolean isEnablePush;
	private static boolean isEnableGps;
	private static City mCity;
	private static ArrayList<City> cacheCitys;
	private static Categorys categorySearch;
	private static VersionInfo currentVersion;
	
	public static VersionInfo getCurrentVersion() {
		return currentVersion;
	}

	public static void setCurrentVersion(VersionInfo currentVersion) {
		CatchApplication.currentVersion = currentVersion;
	}

	private boolean needExit;// 需要退出应用程序

	public static String channel;
	public Integer uploadType;
	/**
	 * Plain instance lists reached through getApp(); the setters replace the list object itself
	 * rather than its contents.
	 */
	public List<String> sdBitmap = new ArrayList<String>();
	public List<Bitmap> listmap = new ArrayList<>();
	public List<String> image_id = new ArrayList<String>();
	public Boolean isStart=false;
	public Boolean getIsStart() {
		return isStart;
	}

	public void setIsStart(Boolean isStart) {
		this.isStart = isStart;
	}

	public Integer getUploadType() {
		return uploadType;
	}

	public void setUploadType(Integer uploadType) {
		this.uploadType = uploadType;
	}


	public List<String> getSdBitmap() {
		return sdBitmap;
	}

	public void setSdBitmap(List<String> sdBitmap) {
		this.sdBitmap = sdBitmap;
	}

	public List<Bitmap> getListmap() {
		return listmap;
	}

	public void setListmap(List<Bitmap> listmap) {
		this.listmap = listmap;
	}

	public List<String> getImage_id() {
		return image_id;
	}

	public void setImage_id(List<String> image_id) {
		this.image_id = image_id;
	}

	public boolean isNeedExit() {
		return needExit;
	}

	public void setNeedExit(boolean needExit) {
		this.needExit = needExit;
	}

	/**
	 * Static listener that WXEntryActivity runs after a successful WeChat response; it stays set
	 * until replaced, and null means nothing runs.
	 */
	public static OnCallBackListener callBackListener;

	public static void setCallBackListener(OnCallBackListener listener) {
		CatchApplication.callBackListener = listener;
	}
	
	public static String newDeviceId;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		application = this;
		// Registers this object as the base class's logout listener, so onLogOut below receives
		// logout results.
		application.setOnLogOutListener(this);
		
		// Every static accessor below goes through this handle, so calling one before onCreate
		// finds it null.
		mPrefs = getSharedPreferences("iGrabFirst", Context.MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public static CatchApplication getApp() {
		return application;
	}

	/**
	 * Reads the stored flag on every call, defaulting to true when it was never saved, and
	 * refreshes the static copy.
	 */
	public static boolean isFirst() {
		isFirst = getPrefs().getBoolean("isFirst", true);
		return isFirst;
	}

	public static void setFirst(boolean isFirst) {
		CatchApplication.isFirst = isFirst;
		// commit writes synchronously on the calling thread, and each setter commits on its own.
		getPrefs().edit().putBoolean("isFirst", isFirst).commit();
	}

	public static boolean isEnablePush() {
		isEnablePush = getPrefs().getBoolean("isEnablePush", true);
		return isEnablePush;
	}

	public static void setEnablePush(boolean isEnablePush) {
		CatchApplication.isEnablePush = isEnablePush;
		getPrefs().edit().putBoolean("isEnablePush", isEnablePush).commit();
	}

	public static boolean isEnableGps() {
		isEnableGps = getPrefs().getBoolean("isEnableGps", true);
		return isEnableGps;
	}

	public static void setEnableGps(boolean isEnableGps) {
		CatchApplication.isEnableGps = isEnableGps;
		getPrefs().edit().putBoolean("isEnableGps", isEnableGps).commit();
	}

	public static String getFullAdUrl() {
		return getPrefs().getString("fullAdUrl", "");
	}

	public static void setFullAdUrl(String fullAdUrl) {
		getPrefs().edit().putString("fullAdUrl", fullAdUrl).commit();
	}

	public static void setUser(User user) {
		mUser = user;
	}

	/**
	 * Held in memory only: unlike the session id, the user is not persisted, so it is null after a
	 * process restart until set again.
	 */
	public static User getUser_2() {
		return mUser;
	}
	public static void setCommentPic(CommentPic commentpic) {
		commentPic=commentpic;
	}
	public static CommentPic getCommentPic() {
		return commentPic;
	}

	/**
	 * Returns null when no session is stored; setLoginSessionId(null), as onLogOut does, makes
	 * this return null again.
	 */
	public static String getLoginSessionId() {
		loginSessionId = getPrefs().getString("loginSessionId", null);
		return loginSessionId;
	}

	public static void setLoginSessionId(String loginSessionId) {
		CatchApplication.loginSessionId = loginSessionId;
		getPrefs().edit().putString("loginSessionId", loginSessionId).commit();
	}

	/**
	 * When no city has been saved, the built-in default JSON is parsed instead; each call builds a
	 * new City object from preferences.
	 */
	public static City getCity() {
		String default_city="{'code':'nj','id':'1','state':-1,'name':'南京'}";
		String pref_city = getPrefs().getString("city", default_city);

		if (!TextUtils.isEmpty(pref_city)) {
			Gson gson = new Gson();
			Type resultType = new TypeToken<City>() {
			}.getType();
			mCity = gson.fromJson(pref_city, resultType);
		} 
		return mCity;
	}

	public static void setCity(City mcity) {
		mCity=mcity;
		Gson gson = new Gson();
		String json = gson.toJson(mCity);
		mPrefs.edit().putString("city", json).commit();
	}
	
	/**
	 * When nothing is stored, the last static value is returned, which is null if setCacheCitys
	 * has not run in this process.
	 */
	public static ArrayList<City> getCacheCitys() {
		String pref_city = getPrefs().getString("cacheCitys", "");

		if (!TextUtils.isEmpty(pref_city)) {
			Gson gson = new Gson();
			Type resultType = new TypeToken<ArrayList<City>>() {
			}.getType();
			cacheCitys = gson.fromJson(pref_city, resultType);
		} 
		return cacheCitys;
	}

	public static void setCacheCitys(ArrayList<City> cacheCitys) {
		CatchApplication.cacheCitys=cacheCitys;
		Gson gson = new Gson();
		String json = gson.toJson(cacheCitys);
		mPrefs.edit().putString("cacheCitys", json).commit();
	}

	public static SharedPreferences getPrefs() {
		return mPrefs;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.e("onTerminate", "onTerminate");
	}

	/**
	 * Removes every stored key whose name does not contain one of the four kept substrings; since
	 * the test is by substring, a key such as "userphone" also survives. An exception is printed
	 * and ends the loop, leaving later keys in place.
	 */
	public void clearPrefsCache() {
		try{
			SharedPreferences pref = mPrefs;
		       Map<String, ?> map = pref.getAll();
		         
		         for (Iterator<? extends Map.Entry<String, ?>> iter = map.entrySet().iterator(); iter.hasNext();) {

		             Map.Entry<String, ?> entry = iter.next();

		             CorePreferences.DEBUG("share:"+entry.getKey());
		             // keep first-launch flag, session and login credentials
		             if(  
		            		         entry.getKey().contains("isFirst")
		            		         ||entry.getKey().contains("loginSessionId")
		            		         ||entry.getKey().contains("phone")
		            		         ||entry.getKey().contains("password")
		            		         ){
		            		         

		             }else{
		            	 
		            		         // Each removal is committed by itself, so there is one
		            		         // synchronous write per key.
		            		         mPrefs.edit().remove(entry.getKey()).commit();

		             }

		         }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void cleanAllFile() {
		try {
			// Empties the temp, download and image directories that CorePreferences reports; an
			// exception in one skips the ones after it.
			FileUtil.delAllFile(CorePreferences.getAppTmpSDPath());
			FileUtil.delAllFile(CorePreferences.getAppDownloadSDPath());
			FileUtil.delAllFile(CorePreferences.getAppImageSDPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Categorys getCategorySearch() {
		return categorySearch;
	}

	public static synchronized void setCategorySearch(Categorys categorySearch) {
		CatchApplication.categorySearch = categorySearch;
	}
	
	/**
	 * Holds a context and crash text; onPostExecute clears the stored "crashinfo" only when a
	 * non-null Result comes back.
	 */
	class AddCrashLogTask extends AsyncTask<Void, Void, Result> {
		String crashinfo;
		Context context;
		public AddCrashLogTask(Context context,String crashinfo){
			this.crashinfo=crashinfo;
			this.context=context;
		}
		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(result!=null){
				getPrefs().edit().putString("crashinfo", "").commit();
			}
		}

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);

		StackTraceElement[] trace = ex.getStackTrace();
		// Adds three extra frames so that the device model, OS release and build fingerprint print
		// with the trace; e.g. a 10-frame trace becomes 13 frames, with the extras at indices 10,
		// 11 and 12 and line number -1.
		StackTraceElement[] trace2 = new StackTraceElement[trace.length + 3];
		System.arraycopy(trace, 0, trace2, 0, trace.length);
		trace2[trace.length + 0] = new StackTraceElement("Android", "MODEL",
				Build.MODEL, -1);
		trace2[trace.length + 1] = new StackTraceElement("Android", "VERSION",
				Build.VERSION.RELEASE, -1);
		trace2[trace.length + 2] = new StackTraceElement("Android",
				"FINGERPRINT", Build.FINGERPRINT, -1);
		ex.setStackTrace(trace2);
		ex.printStackTrace(printWriter);
		// 获取异常数据
		String stacktrace = result.toString();
		printWriter.close();
		// The trace is committed synchronously before the process exits, so it remains under
		// "crashinfo" for a later launch.
		getPrefs().edit().putString("crashinfo", stacktrace).commit();
		L.d("uncatchException",	stacktrace);
		// 重启app
		Intent intent = new Intent(CatchApplication.this,
		MenuActivity.class);
		// NEW_TASK is needed because the start comes from the application context, not an
		// activity; CLEAR_TOP reuses an existing MenuActivity instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Ends the process right after the restart is requested, so nothing else runs in the
		// crashed process.
		System.exit(0);
	
		
	}

	@Override
	public void onLogOut(Context context ,Result  result) {
		if(result!=null){
			CorePreferences.ERROR("result"+result.getResult());
			if(result.getResult()==RESUTL_LOG_OUT){
				setLoginSessionId(null);
				setUser(null);	
				((Activity)context).sendBroadcast(new Intent(INTENT_UPDATE_USERINFO));
			}
		}
		
	}
}
