/*
 * Settings screen that wires each row to an action in onClick: opening help, about and skill pages
 * in UrlGetActivity, sharing through WeiXinFragment, checking for upgrades, clearing caches and
 * opening feedback. The push switch stores its state in CatchApplication and registers or
 * unregisters XG push. Cache clearing runs on a worker thread and reports back through the
 * main-thread handler, which refreshes the cache size label. Feedback needs a logged-in user and
 * then asks the server for the count to choose the next screen.
 */
package com.jallario.igisfirst.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.PullListActivity;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Feedback;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.task.UpgradeVersionTask;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.view.Switch;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.cache.BaseDiskCache;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.File;

public class MoreActivity extends BaseFrontActivity implements View.OnClickListener{
	/**
	 * The what value sent by the cleanup thread and matched in handler.
	 */
	private static final int CLEAR_CACHE_OK = 1;
	private Context context;
	private TextView version_num;
	private TextView clear_cache_amount;
	private CatchApplication application;
	private WeiXinFragment weiXinFragment;
	private Switch switch_push;
	

		@Override
		public void prepareCreated(Bundle arg0) {
			// The layout is set here because initView looks up its views right after this.
			setContentView(R.layout.fragment_settings);
			context = this;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		public void initView() {
			ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
			btn_back.setOnClickListener(new FinishListener());
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("更多");
			
			// Needed by cleanCache, which calls the cache-clearing methods on the application
			// object.
			this.application = (CatchApplication)context.getApplicationContext();
			weiXinFragment=new WeiXinFragment();
			version_num = (TextView)findViewById(R.id.version_num);
			// Must run after version_num is found, because it writes the version label.
			getCurrentVersion();
			
			clear_cache_amount = (TextView)findViewById(R.id.clear_cache_amount);
			View clear_cache_layout = findViewById(R.id.clear_cache_layout);
			View update_layout = findViewById(R.id.update_layout);
			View skill_intro = findViewById(R.id.skill_intro);
			View aboutus = findViewById(R.id.aboutus);
			View share_app = findViewById(R.id.share_app);
			View feedback = findViewById(R.id.feedback);
			View questions = findViewById(R.id.questions);
			
			questions.setOnClickListener(this);
			clear_cache_layout.setOnClickListener(this);
			update_layout.setOnClickListener(this);
			skill_intro.setOnClickListener(this);
			aboutus.setOnClickListener(this);
			share_app.setOnClickListener(this);
			feedback.setOnClickListener(this);
			
			switch_push = (Switch) this.findViewById(R.id.switch_push);
			// Exceptions from saving the setting or calling the push service are swallowed, so a
			// failed toggle leaves the switch state unchanged and shows nothing.
			switch_push.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(Switch buttonView,
						boolean isChecked) {
					try{
					CatchApplication.setEnablePush(isChecked);
					if (isChecked) {
						XGPushManager.registerPush(context);
					}else{
						XGPushManager.unregisterPush(context);
					}
					}catch (Exception e) {
						
					}
				}
			});
			
			// The switch takes its starting state from the stored setting, and the cache label
			// shows the current size.
			switch_push.setChecked(CatchApplication.isEnablePush());
			clear_cache_amount.setText((CacheCopyUtil.getCacheSize(context)));
		}

		/**
		 * 获取应用版本号
		 */
		public VersionInfo getCurrentVersion()
		{
			// Stays null if the package cannot be found, and then the label is left as it was.
			VersionInfo version = null;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = new VersionInfo();
				version.versionCode = info.versionCode;// 版本号
				version.versionName =info.versionName;// 版本名
				// The label is the versionName with a V in front.
				version_num.setText("V"+version.versionName);
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			  
			return version;
		}

		@Override
		public void initData() {
		}

		
		/**
		 * Created as a field on the main thread, so it is bound to the main looper and can safely
		 * update the TextView when cleanCache's worker thread posts to it.
		 */
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CLEAR_CACHE_OK:
					ToastUtil.toast(R.string.text_clear_cache_succed);
					// The size is read again after cleanup so the label shows what is left.
					clear_cache_amount.setText(CacheCopyUtil.getCacheSize(context));
					break;

				default:
					break;
				}
			}
			
		};
		@Override
		public void onClick(View view) {
			Intent intent = null;
			
			switch(view.getId()){
			case R.id.clear_cache_layout:
				cleanCache();
				break;
				
			case R.id.questions:
				intent = new Intent(context , UrlGetActivity.class);
				intent.putExtra(UrlGetActivity.INTENT_TITLE, getString(R.string.text_question_title));
				intent.putExtra(UrlGetActivity.INTENT_HTML, true);
				intent.putExtra(UrlGetActivity.INTENT_URL, "http://203.0.113.10/wap/cjwt/index.html");
				startActivity(intent);
				break;
				
			case R.id.feedback:
				User user = CatchApplication.getUser_2();
				// Without a logged-in user the login screen opens instead and no feedback request
				// is made.
				if(user == null){
					intent = new Intent(context , LoginActivity.class);
					startActivity(intent);
				}else{
					new getFeedBackCount().execute();
				}
				break;
			case R.id.skill_intro:
				intent = new Intent(context , UrlGetActivity.class);
				intent.putExtra(UrlGetActivity.INTENT_TITLE, getString(R.string.text_skill_intro_title));
				intent.putExtra(UrlGetActivity.INTENT_HTML, true);
				intent.putExtra(UrlGetActivity.INTENT_URL, "file:///android_asset/skill_intro.html");
				startActivity(intent);
				break;
				
			case R.id.update_layout:
				// The false argument is passed through unchanged to UpgradeVersionTask.
				new UpgradeVersionTask(context, false).execute();
				break;
				
			case R.id.aboutus:
				intent = new Intent(context , UrlGetActivity.class);
				intent.putExtra(UrlGetActivity.INTENT_TITLE, getString(R.string.text_aboutus_title));
				intent.putExtra(UrlGetActivity.INTENT_HTML, true);
				intent.putExtra(UrlGetActivity.INTENT_URL, "http://203.0.113.10/wap/gymb/index.html");
				startActivity(intent);
				break;
				
			case R.id.share_app:
				try {
					// Guarded with isAdded so quick repeated taps do not show the same fragment
					// twice; exceptions from showing it are ignored.
					if (!weiXinFragment.isAdded()) {
						String content = getString(R.string.text_weixin_share_title);
						weiXinFragment.setMsg(content,getString(R.string.text_weixin_share_desc),null,0);
						weiXinFragment.show(((FragmentActivity) context).getSupportFragmentManager(),"weiXinDialog");
					}
				} catch (Exception ee) {
				}
				break;
				
			default:
				break;
			}
		}

		/**
		 * 清除缓存
		 */
		private void cleanCache() {
			// Runs off the UI thread because it deletes preferences, files and disk caches, and
			// only the handler message touches the views.
			new Thread(){
				@Override
				public void run() {
					// 清除本地存储 
					application.clearPrefsCache();
			        // 清理相关文件 
					application.cleanAllFile();
					// 清除disk 缓存
					application.getDiskcache().clear();
					// 清除imageloader 缓存 
					ImageLoader.getInstance().clearDiskCache();
					
					
					// The storage directory is recreated if an earlier step removed it, so
					// getAbsolutePath and delAllFile always work on an existing directory.
					BaseDiskCache cache  = (BaseDiskCache)((CatchApplication)context.getApplicationContext()).getDiskcache();
					File storedir = cache.getmStorageDirectory();
					if(!storedir.exists()){
						storedir.mkdirs();
					}
					String cachedir = storedir.getAbsolutePath();
					CorePreferences.ERROR("cache"+cachedir);
					FileUtil.delAllFile(cachedir);

					
					// Sent only after every cleanup step has returned; an exception in any step
					// ends the thread without a success toast.
					Message msg = new Message();
					msg.what = CLEAR_CACHE_OK;
					handler.sendMessage(msg);
				}
				
			}.start();
			
		}
		//查询反馈数量，为0则进入写建议反馈，反之则进入列表界面
		class getFeedBackCount extends AsyncTask<String, Integer, com.dortanor.library.task.Result<ResultList<Feedback>>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}
			
			@Override
			protected com.dortanor.library.task.Result<ResultList<Feedback>> doInBackground(String... arg0) {
				com.dortanor.library.task.Result<ResultList<Feedback>> re=null;
				try{
					re =APIClient.getfeedBackList(1);
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Returns null when the request throws, which onPostExecute treats as a network
				// error.
				return re;
			}
			
			@Override
			protected void onPostExecute(com.dortanor.library.task.Result<ResultList<Feedback>> result) {
				super.onPostExecute(result);
				// The loading indicator is hidden before branching, so it closes on both success
				// and failure.
				dismissLoading();
				if(result!=null){
					if(result.getData().getTotal()==0){
						Intent intent = new Intent(MoreActivity.this , FeedbackActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(context , PullListActivity.class);
						intent.putExtra("type", 3);
						startActivity(intent);
					}
				}else{
					ToastUtil.toast("网络异常,请重试");
				}
			}
			
		}
		
}
