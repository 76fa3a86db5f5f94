/*
 * Shows the signed-in user's talent shows as a paged list, fetching pages from APIClient into
 * ShowListAdapter with a Footer row for the loading, empty and retry states. page and total are
 * shared by the scroll listener and all three AsyncTasks: page is the page to fetch next, total
 * comes from the first page's reply, and rows are appended until the adapter count reaches total.
 * onResume and pull-to-refresh both restart from page 1. A long press asks whether to delete a
 * show, and a successful delete reloads from page 1 and sends a broadcast. The camera button opens
 * AddActivity, or LoginActivity when no user is stored.
 */
package com.jallario.igisfirst.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.MenuActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

/**
 * 个人秀列表界面
 */
public class MyShowListActivity extends BaseFrontActivity implements
		View.OnClickListener {
	private ImageButton btnback;
	private ShowListAdapter adapter;
	ListView list;
	Footer footer;
	private SwipeRefreshLayout swip;
	private TextView title;
	/**
	 * 1-based page number sent to getmyshowList; onResume, refresh and a successful delete all put
	 * it back to 1.
	 */
	private Integer page = 1;
	/**
	 * Row count reported by the server, read only from a page-1 reply and compared with the
	 * adapter count to detect the end of the list.
	 */
	private Integer total = 0;
	private ImageView camare; // 摄影按钮

	Context context;
	TalentShowBean show;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myshow_list);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		total = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void initView() {
		btnback = (ImageButton) findViewById(R.id.btn_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens MenuActivity with the "person" extra instead of finishing this
				// activity.
				Intent intent = new Intent(context, MenuActivity.class);
				intent.putExtra("person", "person");
				startActivity(intent);
			}
		});

		title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);
		title.setText("我的达人秀");
		camare = (ImageView) findViewById(R.id.camare);
		camare.setOnClickListener(this);
		adapter = new ShowListAdapter(context);
		footer = new Footer(this);
		list.addFooterView(footer.getFooter(), null, false);
		list.setAdapter(adapter);
		swip = (SwipeRefreshLayout) this.findViewById(R.id.swipe_ly);
		// Pull-to-refresh starts disabled; onScroll enables it only while the first row is at the
		// top, so a downward swipe in mid-list scrolls instead of refreshing.
		swip.setEnabled(false);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swip.setRefreshing(true);
				// The refresh task starts 3000 ms after the gesture, and the spinner stays on
				// until ReMyShowListTask's onPostExecute turns it off.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new ReMyShowListTask().execute();
					}
				}, 3000);
			}
		});

		// 长按条目，确认后删除该达人秀
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final TalentShowBean showbean = (TalentShowBean) adapter
						.getItem(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyShowListActivity.this);
				builder.setTitle("您确定要删除您的达人秀吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is sent as a string; position is kept so the task can remove that
						// row.
						new DelShowTask("" + showbean.getId(), position)
								.execute("");
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				return true;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					swip.setEnabled(true);
				} else {
					swip.setEnabled(false);
				}
				// 判断是否滚动到底部
				int lastvisible = list.getLastVisiblePosition();

				// The footer is counted as one item, so full pages give page*10+1 items: after
				// page 1 returns 10 rows, totalItemCount is 11, and once item 10 (the footer) is
				// the last visible one, page 2 is requested. A shorter count means the last page
				// came back short and nothing more is fetched.
				if (totalItemCount == page * 10 + 1
						&& lastvisible == totalItemCount - 1) {
					// Stops paging once every row is loaded, e.g. total 10 with 10 rows already
					// shown.
					if (adapter.getCount() < total) {
						page = page + 1;
						loadData();
					}
				}
			}
		});
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same page number, since page is not changed when a fetch fails.
				loadData();
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches the page currently held in page and appends its rows.
	 */
	void loadData() {
		new GetMyShowListTask().execute();
	}

	@Override
	public void initData() {

	}

	// ==================== 内部类 ========================= //
	class GetMyShowListTask
			extends
			AsyncTask<Integer, Integer, Result<ResultList<TalentShowBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		@Override
		protected Result<ResultList<TalentShowBean>> doInBackground(
				Integer... params) {
			Result<ResultList<TalentShowBean>> result = null;
			try {
				// Runs off the main thread; any exception is swallowed and becomes a null result,
				// which onPostExecute treats as a network error.
				result = APIClient.getmyshowList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				Result<ResultList<TalentShowBean>> result) {
			super.onPostExecute(result);
			if (result != null && result.getData() != null
					&& result.getData().getList() != null) {
				// Later pages only append and leave total as it is.
				if (page == 1) {
					total = result.getData().getTotal();
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// Once every row is loaded, the footer shows the empty state for a zero-count
				// first page and is hidden otherwise; e.g. total 23 is reached after pages of 10,
				// 10 and 3 rows. Until then the footer keeps its loading view.
				if (adapter.getCount() == total) {
					if (page == 1 && total == 0) {
						footer.showNoData();
					} else {
						footer.setVisibility(View.GONE);
					}
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
				footer.showReload();
			}
		}
	}

	class ReMyShowListTask
			extends
			AsyncTask<Integer, Integer, Result<ResultList<TalentShowBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on the main thread before doInBackground reads page, so a refresh always asks
			// for page 1.
			page = 1;
			total = 0;
		}

		@Override
		protected Result<ResultList<TalentShowBean>> doInBackground(
				Integer... params) {
			Result<ResultList<TalentShowBean>> result = null;
			try {
				result = APIClient.getmyshowList(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				Result<ResultList<TalentShowBean>> result) {
			super.onPostExecute(result);
			// The spinner is turned off whether or not the reply succeeded.
			swip.setRefreshing(false);
			if (result != null && result.getData() != null
					&& result.getData().getList() != null) {
				// Old rows are cleared once a reply arrives; a failed refresh also empties the
				// list.
				adapter.clear();

				if (page == 1) {
					total = result.getData().getTotal();
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == total) {
					if (page == 1 && total == 0) {
						footer.showNoData();
					} else {
						footer.setVisibility(View.GONE);
					}
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
				// page and total were already reset, so the list is emptied to match page 1.
				adapter.clear();
				adapter.notifyDataSetChanged();
				footer.showReload();
			}
		}

	}

	/**
	 * 删除秀 DelShowTask. <br/>
	 */
	class DelShowTask extends AsyncTask<String, Integer, Result> {
		String comment_id = "";
		int position;

		public DelShowTask(String comment_id, int position) {
			this.comment_id = comment_id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showLoading and dismissLoading bracket the delete request.
			showLoading();
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			try {
				result = APIClient.deleteShow(comment_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null) {
				// Any other result code shows the server's message and leaves the list unchanged.
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("操作成功");
					// position is the row that was long-pressed. That row is removed, then the
					// list reloads from page 1 so paging stays in step with the server.
					adapter.remove(position);
					page = 1;
					total = 0;
					adapter.clear();
					adapter.notifyDataSetChanged();
					loadData();

					// Sent only after a successful delete, so components listening for this action
					// can update.
					Intent intent = new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
					sendBroadcast(intent);
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the camera button reaches this handler; the back button has its own listener.
		if (v == camare) {
			// With no stored user the login screen opens instead of AddActivity.
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, AddActivity.class);
				startActivity(intent);
			}
		}
	}
}
