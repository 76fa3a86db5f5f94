/*
 * Lists the user's rewards in a pull-to-refresh list filtered by three tabs, where each tab sets
 * curState and reloads through GetUserRewardListTask, which fills the shared adapter. A header
 * pull reloads the list and a footer pull loads more. A tap is routed by reward state: states 1
 * and 2 open FreeTicketActivity with the reward, and state 3 shares through WeiXinUtil and
 * registers a callback that runs ActiveRewardTask. A long press on a used or disabled reward opens
 * a confirm dialog whose setEnsure cancels the reward and drops the row. onResume reloads when
 * usedReward is set or the list is still empty.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.MenuActivity;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.task.CancelMyRewardTask;
import com.jallario.igisfirst.task.GetUserRewardListTask;
import com.jallario.igisfirst.util.weixin.WeiXinUtil;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class UserRewardActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack {
	/**
	 * Tab filters passed to GetUserRewardListTask as curState; All is the starting value, so the
	 * first load shows every reward.
	 */
	private static final int All = 0;
	private static final int UNUSED = 1;
	private static final int USED = 2;
	private int curState = All;
	private PullToRefreshListView listView;
	private Context context;
	private UserRewardAdapter adapter;
	private LinearLayout nodata_layout;
	private TextView btn_nodata;

	Resources res;
	View all, allSubLine, unuse, unuseSubLine, comment, commentSubLine;
	TextView tvAllText, tvUnuseText, tvCommentText;

	private WeiXinUtil weiUtil;
	
	// 全局变量
	public static boolean usedReward = false;
	/**
	 * Shared by refreshData and getMoreData: the refresh flag records whether the latest request
	 * was a reload, and refreshData's finish listener reads it before touching the empty view.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_reward);
		context = this;

		weiUtil = WeiXinUtil.getInstance(this);
		res = getResources();

		// Created up front because the long-click handler reuses this one dialog; its confirm
		// button calls back into setEnsure on this activity.
		delFragment = new SimpleFragment();
		delFragment.setCallBack(this);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView) findViewById(R.id.title)).setText(R.string.text_my_reward);

		all = findViewById(R.id.all);
		unuse = findViewById(R.id.unuse);
		comment = findViewById(R.id.comment);
		allSubLine = findViewById(R.id.allSubLine);
		unuseSubLine = findViewById(R.id.unuseSubLine);
		commentSubLine = findViewById(R.id.commentSubLine);
		tvAllText= (TextView) findViewById(R.id.allText);
		tvUnuseText= (TextView) findViewById(R.id.unuseText);
		tvCommentText= (TextView) findViewById(R.id.commentText);

		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		((TextView) findViewById(R.id.text_nodata)).setText(R.string.text_no_reward);
		btn_nodata = (TextView) findViewById(R.id.btn_nodata);
		// The empty-state button is shown on purpose; onClick sends it to MenuActivity with the
		// "go" extra.
		btn_nodata.setVisibility(View.VISIBLE);

		all.setOnClickListener(this);
		unuse.setOnClickListener(this);
		comment.setOnClickListener(this);
		btn_nodata.setOnClickListener(this);

		listView = (PullToRefreshListView) this.findViewById(R.id.list);
		adapter = new UserRewardAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the previous selection first, so a refused long press can never leave an
				// older reward armed for setEnsure.
				delReward = null;
				delRewardPos = -1;
				UserReward reward = (UserReward) adapter.getItem(position);
				boolean canDel = false;
				// Only used rewards (state 2) or disabled ones may be deleted; any other reward
				// just gets a toast and no dialog.
				if(reward.getState() == 2 || reward.getIsDisabled() == 1){
					canDel = true;
				}else{
					canDel = false;
					ToastUtil.toast(R.string.text_cannot_del_reward);
				}
				if(canDel){
					delReward = reward;
					delRewardPos = position;
					// 删除
					delFragment.setMessageStr("提示", "亲~确定要删除吗？", "确定", "取消");
					// isAdded stops a second long press from showing the dialog twice; any
					// exception from show is swallowed, so the dialog simply does not appear.
					try {
						if (!delFragment.isAdded()) {
							delFragment.show(getSupportFragmentManager(), "delDialog");
						}
					} catch (Exception e) {
					}
				}
				// Returning true consumes the long press, so the item-click handler below does not
				// also fire.
				return true;
			}
			
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				usedReward = false;
				final UserReward reward = (UserReward) adapter.getItem(position);
				int status = reward.getState();
				int commentstatus = reward.getIsComment();
				// State 2 opens the ticket even when disabled; state 1 opens it only if not
				// disabled; state 3 shares when not disabled and WeiXin is installed; other states
				// do nothing.
				switch (status) {
				case 2:
							Intent intent = new Intent(context, FreeTicketActivity.class);
							intent.putExtra("user_reward", reward);
							startActivity(intent);
					break;
				case 1:
					if(reward.getIsDisabled()==1){
						ToastUtil.toast(R.string.text_reward_outtime_toast);
					}else{
						Intent intent2 = new Intent(context, FreeTicketActivity.class);
						intent2.putExtra("user_reward", reward);
						startActivity(intent2);
					}
					break;
				case 3:
					//分享微信
					if(reward.getIsDisabled()==1){
						ToastUtil.toast(R.string.text_reward_outtime_toast);
					}else{
						if(weiUtil.isWXAppInstalled()){
							ToastUtil.toast(R.string.text_share_remind);
							Event event = reward.getEvent();
							if(event!=null&& event.getProduct()!=null){
								String title = "";
								if (!TextUtils.isEmpty(event.getTitle())) {
									title = event.getTitle();
								}
								// A missing event title becomes an empty string, so the formatted
								// text never contains null for it.
								String msg = getString(R.string.text_reward_share_toast, event.getProduct().getOriginPrice(), title);
								weiUtil.shareMsgCircle(true, msg, msg, event.getId(), 1);
								// The callback is stored on CatchApplication and, when invoked
								// there, activates this reward with its id and code; the list
								// reloads afterwards.
								CatchApplication.setCallBackListener(new OnCallBackListener() {
									@Override
									public void callBack() {
										new ActiveRewardTask(context, reward.getId(), reward.getCode()).execute();
									}
								});
							}
						}else{
							ToastUtil.toast(R.string.text_reward_without_weixin_toast);
						}

					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter starts empty, so the first onResume after prepareCreated always triggers the
		// initial load.
		if(usedReward || adapter.getList().isEmpty()){
			listView.getHeaderLayout().imageStart();
			refreshData();
		}
	}

	// 重新加载数据
	private void refreshData() {
		// Marks this request as a reload so the finish listener below may toggle the empty view.
		refreshInfo.refresh = true;
		GetUserRewardListTask task = new GetUserRewardListTask(context, 0, listView, refreshInfo, adapter, curState);
		task.setOnFinishListener(new GetUserRewardListTask.OnFinishListener() {
			@Override
			public void onFinish(List<UserReward> list) {
				// Checked because getMoreData clears the flag on the same shared object, so the
				// empty view is only toggled while a reload is the latest request.
				if(refreshInfo.refresh){
					if(list==null || list.isEmpty()){
						nodata_layout.setVisibility(View.VISIBLE);
					}else{
						nodata_layout.setVisibility(View.GONE);
					}
				}
			}
		});
		task.execute();
	}

	//加载更多
	private void getMoreData() {
		// Load-more leaves the empty view as it is.
		refreshInfo.refresh = false;
		GetUserRewardListTask task = new GetUserRewardListTask(context, 0, listView, refreshInfo, adapter, curState);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights its own text and underline, dims the other two, and reloads with the
		// new curState; the comment tab maps to USED.
		switch (v.getId()) {
		case R.id.all:
			curState = All;
			tvAllText.setTextColor(res.getColor(R.color.newTitleLightBlue));
			allSubLine.setVisibility(View.VISIBLE);
			tvUnuseText.setTextColor(res.getColor(R.color.newTextBlack1));
			unuseSubLine.setVisibility(View.GONE);
			tvCommentText.setTextColor(res.getColor(R.color.newTextBlack1));
			commentSubLine.setVisibility(View.GONE);
			refreshData();
			break;
		case R.id.unuse:
			curState = UNUSED;
			tvAllText.setTextColor(res.getColor(R.color.newTextBlack1));
			allSubLine.setVisibility(View.GONE);
			tvUnuseText.setTextColor(res.getColor(R.color.newTitleLightBlue));
			unuseSubLine.setVisibility(View.VISIBLE);
			tvCommentText.setTextColor(res.getColor(R.color.newTextBlack1));
			commentSubLine.setVisibility(View.GONE);
			refreshData();
			break;
		case R.id.comment:
			curState = USED;
			tvAllText.setTextColor(res.getColor(R.color.newTextBlack1));
			allSubLine.setVisibility(View.GONE);
			tvUnuseText.setTextColor(res.getColor(R.color.newTextBlack1));
			unuseSubLine.setVisibility(View.GONE);
			tvCommentText.setTextColor(res.getColor(R.color.newTitleLightBlue));
			commentSubLine.setVisibility(View.VISIBLE);
			refreshData();
			break;
		case R.id.btn_nodata:
			Intent intent = new Intent(context, MenuActivity.class);
			intent.putExtra("go", "go");
			this.startActivity(intent);
			break;
		}
	}
	
	/****删除奖励**/
	private SimpleFragment delFragment;
	private UserReward delReward;
	protected int delRewardPos = -1;
	
	@Override
	public void setEnsure(String msg) {
		// Both values are set only by a long press that passed the delete rule, so a confirm
		// without one does nothing.
		if(delRewardPos!=-1 && delReward!=null){
			new CancelMyRewardTask(context, delReward.getId(), new CancelMyRewardTask.OnAfterListener() {
				@Override
				public void onAfter() {
					// Removes by the position captured at long press, and only after the cancel
					// task reports completion.
					adapter.remove(delRewardPos);
					adapter.notifyDataSetChanged();
				}
			}).execute();
		}
	}
	
	/**
	 * Activates a shared reward in the background with the loading string shown, then toasts the
	 * server message and reloads the list; an encoding failure returns null and skips both steps.
	 */
	class ActiveRewardTask extends CommonAsyncTask<Result>{
		private String reward_id;
		private String reward_code;

		public ActiveRewardTask(Context context,String reward_id,String code) {
			super(context);
			loadingresid = R.string.loading;
			this.reward_id = reward_id;
			this.reward_code = code;
		}

		@Override
		public void onAfterDoInBackgroup(Result result) {
			if (result!=null) {
				ToastUtil.toast(result.getMsg());
				refreshData();
			}
		}

		@Override
		public Result onDoInBackgroup() {
			try {
				return APIClient.activeReward(reward_id,reward_code);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
}
