/*
 * Builds the "更多" settings screen: it shows the app version and cache size, toggles push
 * registration, and routes each row tap to a web page, the feedback list or login, an update
 * check, or a share dialog. `prepareCreated` must run before `initView`, because `initView` and
 * every handler later use the `context` it stores. Cache clearing runs on a worker thread. When it
 * finishes, it posts `CLEAR_CACHE_OK` to `handler`, which shows a toast and rereads the cache size
 * on the main thread.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.task.UpgradeVersionTask;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.view.Switch;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.tencent.android.tpush.XGPushManager;
import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.cache.BaseDiskCache;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.File;

/**
 * @description 更多设置
 * 
 */
public class MoreActivity extends BaseFrontActivity implements View.OnClickListener {
	// ------------------------------变量区------------------------------------------

	private static final int CLEAR_CACHE_OK = 0x01;
	/**
	 * Always this activity, so it can be used for intents, the package manager and the
	 * `FragmentActivity` cast in the share branch.
	 */
	private Context context;// 上下文
	/**
	 * Assigned in `initView`; `cleanCache` reads it from a worker thread, so clearing only works
	 * after `initView` has run.
	 */
	private CatchApplication application;
	/**
	 * Created once per activity and reused; the share branch checks `isAdded` so a second tap
	 * while the dialog is up does not show it again.
	 */
	private WeiXinFragment weiXinFragment;

	private TextView version_num;// 当前版本号
	private TextView clear_cache_amount;// 缓存

	private Switch switch_push;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		this.setContentView(R.layout.fragment_settings);
		// Stored before `initView` runs, since the whole screen resolves resources and services
		// through this field.
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("更多");

		application = (CatchApplication) context.getApplicationContext();
		weiXinFragment = new WeiXinFragment();
		version_num = (TextView) findViewById(R.id.version_num);
		// Must come after `version_num` is looked up, because `getCurrentVersion` writes the
		// "V"-prefixed name into that view.
		getCurrentVersion();
		clear_cache_amount = (TextView) findViewById(R.id.clear_cache_amount);
		// 清理缓存
		View clear_cache_layout = (View) findViewById(R.id.clear_cache_layout);
		// 版本更新
		View update_layout = (View) findViewById(R.id.update_layout);
		// 技能介绍
		View skill_intro = (View) findViewById(R.id.skill_intro);
		// 关于我们
		View aboutus = (View) findViewById(R.id.aboutus);
		// 分享给好友
		View share_app = (View) findViewById(R.id.share_app);
		// 意见反馈
		View feedback = (View) findViewById(R.id.feedback);

		View questions = (View) findViewById(R.id.questions);

		questions.setOnClickListener(this);
		// 设置点击事件
		clear_cache_layout.setOnClickListener(this);
		update_layout.setOnClickListener(this);
		skill_intro.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		share_app.setOnClickListener(this);
		feedback.setOnClickListener(this);

		switch_push = (Switch) findViewById(R.id.switch_push);
		// Saves the choice, then registers or unregisters this context with XGPush; any exception
		// is swallowed, so the switch keeps its new position either way.
		switch_push.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(Switch switchView, boolean isChecked) {

				try {
					// The flag is stored before the push call, so it reflects the user's choice
					// even if registration throws.
					CatchApplication.setEnablePush(isChecked);
					if (isChecked) {
						XGPushManager.registerPush(context);
					} else {
						XGPushManager.unregisterPush(context);
					}
				} catch (Exception e) {

				}
			}
		});
		// Restores the switch from the stored push flag.
		switch_push.setChecked(CatchApplication.isEnablePush());
		// Initial size text; the handler refreshes it after a clear finishes.
		clear_cache_amount.setText(CacheCopyUtil.getCacheSize(context));
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public VersionInfo getCurrentVersion() {
		// Reads `versionCode` and `versionName` for this app's own package; e.g. a `versionName`
		// of 2.1 shows "V2.1". On `NameNotFoundException` it returns null and leaves the label
		// unchanged.
		VersionInfo versionInfo = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionInfo = new VersionInfo();
			versionInfo.versionCode = packageInfo.versionCode;
			versionInfo.versionName = packageInfo.versionName;
			version_num.setText("V" + versionInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionInfo = null;
		}
		return versionInfo;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		// Each case matches a row registered in `initView`; an id with no case does nothing.
		switch (v.getId()) {
		// 清除缓存
		case R.id.clear_cache_layout:
			cleanCache();
			break;
		case R.id.questions:
			Intent questionintent = new Intent(context, UrlGetActivity.class);
			questionintent.putExtra(UrlGetActivity.INTENT_TITLE,
					getString(R.string.text_question_title));
			// The three `UrlGetActivity` pages opened here all set `INTENT_HTML` to true along
			// with a title and URL.
			questionintent.putExtra(UrlGetActivity.INTENT_HTML, true);
			questionintent.putExtra(UrlGetActivity.INTENT_URL,
					"http://203.0.113.10/wap/cjwt/index.html");
			startActivity(questionintent);
			break;
		// 意见反馈
		case R.id.feedback:
			User user = CatchApplication.getUser_2();
			// Feedback needs a logged-in user: with no user the login screen opens instead, and
			// the tap is not replayed after login.
			if (user == null) {
				Intent loginintent = new Intent(context, LoginActivity.class);
				startActivity(loginintent);
			} else {
				Intent intent = new Intent(context, PullListActivity.class);
				// `PullListActivity` receives the integer 3 under the key "type".
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;
		// 技能介绍
		case R.id.skill_intro:
			Intent skillintent = new Intent(context, UrlGetActivity.class);
			skillintent.putExtra(UrlGetActivity.INTENT_TITLE,
					getString(R.string.text_skill_intro_title));
			skillintent.putExtra(UrlGetActivity.INTENT_HTML, true);
			skillintent.putExtra(UrlGetActivity.INTENT_URL,
					"file:///android_asset/skill_intro.html");
			startActivity(skillintent);
			break;
		// 检测更新
		case R.id.update_layout:
			new UpgradeVersionTask(context, false).execute();
			break;
		// 关于我们
		case R.id.aboutus:
			Intent aboutusintent = new Intent(context, UrlGetActivity.class);
			aboutusintent.putExtra(UrlGetActivity.INTENT_TITLE,
					getString(R.string.text_aboutus_title));
			aboutusintent.putExtra(UrlGetActivity.INTENT_HTML, true);
			aboutusintent.putExtra(UrlGetActivity.INTENT_URL,
					"http://203.0.113.10/wap/gymb/index.html");
			startActivity(aboutusintent);
			break;
		case R.id.share_app:
			try {
				// The guard avoids showing the same fragment instance twice; any exception while
				// showing is ignored.
				if (!weiXinFragment.isAdded()) {
					weiXinFragment.setMsg(
							getString(R.string.text_weixin_share_title),
							getString(R.string.text_weixin_share_desc),
							null,
							0);

					// The cast holds because `context` is this activity, which extends
					// `FragmentActivity` through its base class.
					weiXinFragment.show(((FragmentActivity) context)
							.getSupportFragmentManager(), "weiXinDialog");
				}
			} catch (Exception e) {

			}
			break;
		}
	}

	/** 处理清理缓存事件 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is bound to the looper of the thread that constructs the activity, so
			// the toast and `TextView` update run on that thread rather than on the worker.
			switch (msg.what) {
			case CLEAR_CACHE_OK:
				ToastUtil.toast(R.string.text_clear_cache_succed);
				clear_cache_amount
						.setText(CacheCopyUtil.getCacheSize(context));
				break;

			}
		}

	};

	/** 清除缓存 */
	private void cleanCache() {
		// The disk work runs off the UI thread. It clears the prefs cache, all files and the disk
		// cache, then deletes the contents of the disk cache's storage directory.
		new Thread() {
			public void run() {
				application.clearPrefsCache();
				application.cleanAllFile();
				application.getDiskcache().clear();
				// 读取到缓存文件目录
				BaseDiskCache cache = (BaseDiskCache) ((CatchApplication) context
						.getApplicationContext()).getDiskcache();
				File cachedirFile = cache.getmStorageDirectory();
				// Recreates the storage directory if it is missing, so it exists when its path is
				// read and its contents are deleted.
				if (!cachedirFile.exists()) {
					cachedirFile.mkdirs();
				}
				String cachedir = cachedirFile.getAbsolutePath();
				// Logs the directory path through `CorePreferences.ERROR`.
				CorePreferences.ERROR("cache" + cachedir);
				// 删除缓存
				FileUtil.delAllFile(cachedir);

				// The completion signal is posted only after every delete step has returned.
				Message m = new Message();
				m.what = CLEAR_CACHE_OK;
				handler.sendMessage(m);
			}
		}.start();
	}

}
