/*
 * Base for the app's screens. onCreate runs prepareCreated, initView and initData in that order,
 * so subclasses set their layout first, then look up views, then start loading. It also offers a
 * shared loading dialog. Each resume and pause is reported to the stats and push services, keyed
 * by the activity title.
 */
package com.jallario.igisfirst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.ixvafen.util.L;
import com.jallario.igisfirst.view.LoadingFragment;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;

public abstract class BaseFrontActivity extends FragmentActivity {

	private LoadingFragment loadFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadFragment = new LoadingFragment();
		
		this.prepareCreated(savedInstanceState);
		
		initView();
		
		initData();
	}
	
	@Override
	public void onTrimMemory(int level) {
		String str = this.getClass().getSimpleName();
		L.d("onTrimMemory", str+"|"+level);
	}
	public abstract void prepareCreated(final Bundle savedInstanceState);
	public abstract void initData();
	public abstract void initView();
	
	public void showLoading(){
		try {
			// Guards against adding the same dialog fragment twice; any exception raised while
			// showing it is ignored.
			if (!loadFragment.isAdded()) {
				loadFragment.show(getSupportFragmentManager(), "loading");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The handler binds to the thread that builds the activity, so dismissLoading can be called
	 * from a background task and the dismissal still runs on that thread. Message code 2 is the
	 * only one acted on.
	 */
	Handler loadingHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				if(loadFragment!=null){
					loadFragment.dismissAllowingStateLoss();
				}
			}
		};
	};
	
	public void dismissLoading(){
		loadingHandler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, this.getTitle().toString());
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, this.getTitle().toString());
		XGPushManager.onActivityStarted(this);
	}

}
