/*
 * Runs the lucky-wheel screen: a LuckyPanView spinner, a paged reward list under a header, and
 * rule, winners and back buttons. Tapping the spin button starts GetLuckyTask only while the
 * application's isStart flag is false, then sets it, so taps during a request or spin are ignored.
 * The server's result code picks the outcome: spin to a grade, offer to spend points through
 * GetUserTask and UseCountRewardFragment, show NoCountRewardFragment, or go to login.
 * GetRewardListTask fills RewardListAdapter page by page, driven by the scroll listener and the
 * shared page and total fields.
 */
package com.jallario.igisfirst.turntable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.GetReward;
import com.jallario.igisfirst.bean.LuckyReward;
import com.jallario.igisfirst.bean.RewardList;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.LuckyPanView;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

/*
 * 大转盘
 */
public class ReturnAbleActivity extends BaseFrontActivity implements
		View.OnClickListener {

	private LuckyPanView mLuckyPanView;
	ImageButton lucky, btnBack;
	TextView tvTitle, btn_right; // title and returnable rule
	TextView query; // 中奖名单
	TextView monney;

	CatchApplication catchApplication;
	private ListView reward_list;

	RewardListAdapter rewardListAdapter;
	/**
	 * Page of the reward list last requested, starting at 1; total is the reward count reported by
	 * the first page and bounds paging.
	 */
	int page = 1;
	int total = 0;
	Footer footer;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_returnable);
		catchApplication = (CatchApplication) getApplication(); // 获取Application
																// 实例

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing isStart on every resume frees the spin button after coming back from the login,
		// rules or other screens.
		catchApplication.setIsStart(false);
	}

	// 初始化view
	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		View headerView = getLayoutInflater().inflate(
				R.layout.activity_returnable_header, null, false);
		reward_list = (ListView) findViewById(R.id.reward_list);
		// The header is added before setAdapter, which older ListView versions require.
		reward_list.addHeaderView(headerView);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("幸运大转盘");

		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setText("活动规则");

		query = (TextView) findViewById(R.id.query);
		query.setOnClickListener(this);
		monney = (TextView) findViewById(R.id.monney);

		btn_right.setOnClickListener(this);

		mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);

		mLuckyPanView.setApplication(catchApplication);

		// 设置在surfaceview上方
		mLuckyPanView.setZOrderOnTop(true);
		mLuckyPanView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		lucky = (ImageButton) findViewById(R.id.lucky);
		lucky.setOnClickListener(this);

		footer = new Footer(this);
		// The footer is added as not selectable; GetRewardListTask switches it between loading,
		// no-data and hidden.
		reward_list.addFooterView(footer.getFooter(), null, false);
		rewardListAdapter = new RewardListAdapter(this);
		reward_list.setAdapter(rewardListAdapter);
		reward_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int last = reward_list.getLastVisiblePosition();
				Log.i("test", "last" + last);
				Log.i("test", "totalItemCount" + totalItemCount);
				Log.i("test", "visibleItemCount" + visibleItemCount);
				Log.i("test", "firstVisibleItem" + firstVisibleItem);
				Log.i("test", " rewardListAdapter.getCount()"
						+ rewardListAdapter.getCount());
				Log.i("test", "total" + total);
				// 页面数等于PAGE_SIZE，滚动到底部时自动加载页
				if (totalItemCount == page * 10 + 2) {
					if (last == totalItemCount - 1) {
						if (rewardListAdapter.getCount() < total) {
							page++;
							new GetRewardListTask().execute();
						}
					}
				}
			}
		});
	}

	// 初始化数据
	@Override
	public void initData() {
		new GetRewardListTask().execute();

	}

	@Override
	// 点击事件
	public void onClick(View v) {
		if (v == btnBack) {
			// 点击按钮后退
			finish();
		} else if (v == lucky) {
			// 1,判断是否开始
			if (!catchApplication.getIsStart()) {
				// A tap sends an empty argument; the confirmation path in GetUserTask sends "1"
				// instead.
				new GetLuckyTask().execute("");
				// Set right after starting the task so a second tap before the reply does nothing.
				catchApplication.setIsStart(true);
			}
		} else if (v == btn_right) {// 点击活动规则查看游戏规则
			Intent intent = new Intent(this, UrlGetActivity.class);
			intent.putExtra(UrlGetActivity.INTENT_URL,
					"http://203.0.113.1/wap/luckyWheel/index.html");
			startActivity(intent);
		} else if (v == query) {

			// 点击查询按钮跳转到查询页面
			Intent intent = new Intent(this, LuckyUserListActivity.class);
			startActivity(intent);
		}

	}

	// 请求大转盘信息
	class GetLuckyTask extends AsyncTask<String, Integer, Result<GetReward>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<GetReward> doInBackground(String... params) {

			Result<GetReward> result = null;
			try {
				result = APIClient.getReward(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(final Result<GetReward> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null) {
				if (result.getResult() == 1) {
					// The wheel spins toward the returned grade; the listener set below runs when
					// the spin ends, showing the win dialog for any grade other than 5 and the
					// lost dialog for grade 5.
					mLuckyPanView.luckyStart(result.getData().getGrade()); // 开始大转盘游戏
					if (result.getData().getGrade() != 5) { // 如果等级不等于5,显示中奖界面
						mLuckyPanView
								.setLuckyDailogListener(new LuckyPanView.LuckyDailogListener() {
									@Override
									public void onSuccess() {
										// 摇奖结束弹出中奖界面
										GetRewardFragment rewardFragment = new GetRewardFragment(
												result.getData().getGradeName(),
												result.getData()
														.getProductName(),
												result.getData().getType());
										rewardFragment
												.show(getSupportFragmentManager(),
														null);
									}
								});

					} else {
						mLuckyPanView
								.setLuckyDailogListener(new LuckyPanView.LuckyDailogListener() {
									@Override
									public void onSuccess() {
										// 摇奖结束跳出未中奖界面
										LostRewardFragment lostFragment = new LostRewardFragment();
										lostFragment.show(
												getSupportFragmentManager(),
												null);
										Log.i("test", "我被执行了一次");
									}
								});
					}

				} else if (result.getResult() == 4) {
					// 刷新用户信息后弹出使用积分对话框
					new GetUserTask().execute();
				} else if (result.getResult() == 5) {// 弹出新的对话框 抽奖号码用完
					NoCountRewardFragment fragment = new NoCountRewardFragment();
					fragment.show(getSupportFragmentManager(), null);
					// These branches end the attempt, so isStart is cleared here.
					catchApplication.setIsStart(false);
				} else if (result.getResult() == 99) {
					ToastUtil.toast("您还没有登陆哦！");
					Intent intent = new Intent(ReturnAbleActivity.this,
							LoginActivity.class);
					startActivity(intent);
					catchApplication.setIsStart(false);
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
				catchApplication.setIsStart(false);
			}
		}
	}

	// 奖品列表
	class GetRewardListTask
			extends
			AsyncTask<String, Integer, Result<RewardList<LuckyReward>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		@Override
		protected Result<RewardList<LuckyReward>> doInBackground(
				String... params) {

			Result<RewardList<LuckyReward>> rewardlist = null;
			try {
				// Reads the page field in the background; the scroll listener has already advanced
				// it.
				rewardlist = APIClient.getRewardlist(page);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rewardlist;
		}

		@Override
		protected void onPostExecute(Result<RewardList<LuckyReward>> result) {
			super.onPostExecute(result);
			if (result != null && result.getData() != null
					&& result.getData().getList() != null) {
				// Only the first page sets total and the displayed total value.
				if (page == 1) {
					total = result.getData().getTotal();
					monney.setText("￥" + result.getData().getTotalValue());
				}

				rewardListAdapter.addAll(result.getData().getList());
				rewardListAdapter.notifyDataSetChanged();
				// 加载完成
				if (rewardListAdapter.getCount() == total) {
					if (page == 1 && total == 0) {
						footer.showNoData();
					} else {
						footer.setVisibility(View.GONE);
					}

				}

			} else {
				// Rolling page back lets the next scroll to the bottom retry the same page.
				if (page > 1) {
					page--;
				}
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}

	class GetUserTask extends AsyncTask<String, Integer, Result<User>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result<User> doInBackground(String... params) {

			Result<User> result = null;
			try {
				result = APIClient.getUser();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getResult() == 1) {
					// The fetched user is stored on the application before the points dialog
					// opens.
					CatchApplication.setUser(result.getData()); // 将独写入application
																// 供其它页面使用
					final UseCountRewardFragment fragment = new UseCountRewardFragment();
					fragment.show(getSupportFragmentManager(), null);
					// The listener is attached after show(), which works because it is only read
					// on a button tap. Confirming closes the dialog and repeats the draw request
					// with "1" while isStart stays set.
					fragment.setOnCallBackListener(new UseCountRewardFragment.OnCallBackListener() {

						@Override
						public void callBack() {
							fragment.dismissAllowingStateLoss();
							new GetLuckyTask().execute("1");
						}
					});
				} else {
					ToastUtil.toast("网络异常,请重试");
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}

}
