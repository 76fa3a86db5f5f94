/*
 * Lists events the user has marked, opens an event's detail on tap, and after a long-press and
 * confirmation removes the mark through FavoriteTask. Header pulls and the update broadcast reload
 * from the start; footer pulls load more; both go through getData. A long-press stores the row in
 * delItem and delPos, which setEnsure reads once the dialog is confirmed. The receiver is
 * registered in prepareCreated and unregistered in onDestroy.
 */
package com.jallario.igisfirst.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.event.EventAdapter;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.task.FavoriteTask;
import com.jallario.igisfirst.task.GetMyFavoriteListTask;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;

/**
 * 我的抢礼-列表
 */
public class MyFavPullListActivity extends BaseFrontActivity implements SimpleFragment.CallBack {
	
	private Context context;
	private BaseListAdapter adapter;
	private PullToRefreshListView list;
	private View nodata_layout;
	private View content;
	/**
	 * One RefreshInfo is shared by every load; callers only set its refresh flag before getData.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	
    protected SimpleFragment delFragment;
	/**
	 * Set by a long-press and read by setEnsure; delPos stays 0 until the first long-press.
	 */
	protected int delPos;
	protected Object delItem;
	
	/**
	 * Reloads the list from the start on each update broadcast, including the one doFav sends
	 * itself.
	 */
	private BroadcastReceiver refreshFav = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	}; 
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list);
		context = this;
		// Paired with unregisterReceiver in onDestroy; doFav broadcasts this same action.
		registerReceiver(refreshFav, new IntentFilter("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
		delFragment = new SimpleFragment();
		// Routes the dialog's confirmation to setEnsure.
		delFragment.setCallBack(this);
	}

	@Override
	public void initView() {
		//标题栏
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_my_fav_list_title);
		
		nodata_layout = findViewById(R.id.nodata_layout);
		TextView nodata_text = (TextView) findViewById(R.id.text_nodata);
		content = findViewById(R.id.content);
		
		//list列表
	    //设置适配器
	    adapter = new EventAdapter(context);
	    list = (PullToRefreshListView) findViewById(R.id.list);
	    list.setAdapter(adapter);

	    //点击事件
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = adapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(context, EventDetailActivity.class);
					intent.putExtra("event", (Event)item);
					startActivity(intent);
				}
			}
		  });
	    
	    //长按删除
	    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Object item = adapter.getItem(position);
				if (item != null) {
					delItem = item;
					delPos = position;
					delFragment.setMessageStr("提示", "亲~确定要删除吗？", "确定", "取消");
					try {
						// The isAdded check keeps repeated long-presses from adding the same
						// dialog instance twice.
						if (!delFragment.isAdded()) {
							delFragment.show(getSupportFragmentManager(), "delDialog");
						}
					  } catch (Exception e) {}
				}
				// Returning true consumes the long-press so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	    
	    //下拉刷新
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}
			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
	}

	@Override
	public void initData() {
		// Starts the header's loading animation so the first load looks like a pull-down refresh.
		list.getHeaderLayout().imageStart();
		refreshData();
	}
	
	private void refreshData() {
		refreshInfo.refresh = true;
		getData();
	}
	
	private void getMoreData() {
		refreshInfo.refresh = false;
		getData();
	}
	
	/**
	 * Header reloads and footer loads differ only in refreshInfo.refresh; the task receives the
	 * list, adapter and empty view to update.
	 */
	private void getData() {
		new GetMyFavoriteListTask(context, 0, list, refreshInfo, adapter, nodata_layout).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshFav);
	}

	/**
	 * 取消投票，成功后从列表中移除
	 */
	int favType;
	/**
	 * Sends favType 2 for the event's id; only on success is row pos removed and the count
	 * broadcast.
	 */
	private void doFav(final Event event, final int pos) {
		favType = 2;
		new FavoriteTask(context, event.getId(), favType, new FavoriteTask.OnAfterFavoriteListener() {
			@Override
			public void onAfterFavorite() {
				//更新数据
				adapter.remove(pos);
				adapter.notifyDataSetChanged();
				
				// refreshFav in this activity also receives this broadcast, so the list is then
				// reloaded from the server.
				Intent intent = new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
				((Activity)context).sendBroadcast(intent); //更新我的抢礼数
				// Clears the flag on the Event instance itself, so other holders of that object
				// see the change.
				event.setIsFavorite(0); //变更投票信息
			}
		}).execute();
	}
	
	@Override
	public void setEnsure(String msg) {
		if (delPos != -1 && delItem != null) {
			final Event event = (Event) delItem;
			// Without a logged-in user, the removal is registered as a callback with
			// CatchApplication and LoginActivity is opened with type 4.
			if (CatchApplication.getUser_2() == null) {
				//登录后跳转
				CatchApplication.setCallBackListener(new OnCallBackListener() {
					@Override
					public void callBack() {
						// delPos is read when the callback runs, not when it is registered.
						doFav(event, delPos);
					}
				});
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("event", event);
				startActivity(intent);
				return;
			}
			doFav(event, delPos); //取消投票
		}
	}

}
