/*
 * Shows packets fetched from APIClient.getUserPkgList in a paged list, filtered by a state string
 * that three tabs set to "", "1" or "2". A tab tap, onResume and a successful delete each reset
 * page and total, clear the adapter and start a new GetUserPkgListTask. Scrolling to the footer
 * loads the next page. The background task reads the shared fields page and state, and loadTask
 * marks the newest task so that only its result is applied. Item taps open one of two detail
 * activities, and a long press on a disabled or state-2 item offers deletion through
 * DelUserPkgTask.
 */
package com.jallario.igisfirst.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.UserPkg;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

public class UserPkgListActivity extends BaseFrontActivity implements View.OnClickListener {

	ImageButton btnBack;
	TextView tvTitle;
	ListView lvList;
	Footer footer;
	UserPkgListAdapter adapter;

	/**
	 * page is 1-based. total is taken only from the page-1 response and is compared with the
	 * adapter count to decide whether more pages exist.
	 */
	int page = 1;
	int total = 0;

	TextView tvAllText;
	TextView tvUnuseText;
	TextView commentText;
	View all;
	View unuse;
	View comment;
	View allSubLine;
	View unuseSubLine;
	View commentSubLine;
	Resources res;
	
	/**
	 * An empty string asks for every packet; "1" and "2" are the filters the unuse and comment
	 * tabs send.
	 */
	String state ="";

	/**
	 * Only the task held here may apply its result. Older tasks still running when a new load
	 * starts are ignored in onPostExecute.
	 */
	GetUserPkgListTask loadTask;
	
	/**
	 * The activity needs no extras, so callers get an empty bundle.
	 */
	public static Bundle getBundle(){
		Bundle bundle = new Bundle();
		return bundle;
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_pkg_list);
		res = getResources();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen always refetches from page 1, so changes made in a detail screen
		// show up. Without the clear, the new pages would be appended to the old rows.
		page = 1;
		total = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.title);
		lvList = (ListView) findViewById(R.id.list);
		tvAllText = (TextView) findViewById(R.id.allText);
		tvUnuseText = (TextView) findViewById(R.id.unuseText);
		commentText = (TextView) findViewById(R.id.commentText);
		all = findViewById(R.id.all);
		unuse = findViewById(R.id.unuse);
		allSubLine = findViewById(R.id.allSubLine);
		unuseSubLine = findViewById(R.id.unuseSubLine);
		commentSubLine = findViewById(R.id.commentSubLine);
		comment  = findViewById(R.id.comment);

		adapter = new UserPkgListAdapter(this);
		footer = new Footer(this);
		// The footer is a non-selectable list row, so it counts in totalItemCount. The scroll
		// check relies on that extra row.
		lvList.addFooterView(footer.getFooter(), null, false);

		lvList.setAdapter(adapter);

		btnBack.setOnClickListener(this);
		all.setOnClickListener(this);
		unuse.setOnClickListener(this);
		comment.setOnClickListener(this);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserPkg userPkg = adapter.getItem(position);
				// isDisabled is checked before state, so a disabled item never opens either detail
				// screen.
				if(userPkg.getIsDisabled()==1){
					ToastUtil.toast("红包已过期");
				} else {
					if(userPkg.getState()==1){//可用
						Bundle bundle = UserPkgDetailActivity.getBundle(userPkg.getId()+"");
						Intent intent  = new Intent(UserPkgListActivity.this,UserPkgDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Bundle bundle = UserCommentPkgDetailActivity.getBundle(userPkg.getId()+"");
						Intent intent  = new Intent(UserPkgListActivity.this,UserCommentPkgDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				

			}
		});
		
		//长按删除
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				L.d("onItemLongClick");
				final UserPkg userPkg = adapter.getItem(position);
				// Deletion is offered only for disabled items or items in state 2. For other items
				// the long press does nothing.
				if(userPkg.getIsDisabled()==1||userPkg.getState()==2){
					AlertDialog.Builder builder = new AlertDialog.Builder(UserPkgListActivity.this);
					builder.setTitle("您确定要删除这个红包吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DelUserPkgTask(userPkg.getId()+"",position).execute("");
						}
					});
					builder.setNegativeButton("取消", null);				
					builder.show();
				}
				// Returning true consumes the long press even when no dialog is shown, so
				// onItemClick does not also fire.
				return true;
			}
		});
		
		lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastItem = lvList.getLastVisiblePosition();
				// This assumes 10 items per page plus the footer row. Example: on page 1 with 10
				// items, totalItemCount is 11. When the last visible position is 10 (the footer),
				// page becomes 2 and the next load starts. After that, totalItemCount is 12 until
				// page 2's items arrive, so the check cannot fire twice for the same page.
				if (totalItemCount == page * 10 + 1) {
					if (lastItem == totalItemCount - 1) {
						// This stops paging once every item reported by total is already in the
						// adapter.
						if (adapter.getCount() < total) {
							page++;
							loadData();
						}
					}
				}
			}
		});

		// Reload retries the current page without changing page, total or the adapter contents.
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	@Override
	public void initData() {
		tvTitle.setText("我的红包");
	}

	void loadData() {
		loadTask = new GetUserPkgListTask();
		loadTask.execute("");
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == all) {
			page = 1;
			total = 0;
			state = "";
			tvAllText.setTextColor(res.getColor(R.color.package_red));
			allSubLine.setVisibility(View.VISIBLE);
			tvUnuseText.setTextColor(res.getColor(R.color.black));
			unuseSubLine.setVisibility(View.GONE);
			commentText.setTextColor(res.getColor(R.color.black));
			commentSubLine.setVisibility(View.GONE);
			adapter.clear();
			adapter.notifyDataSetChanged();
			loadData();
		} else if(v == unuse){
			state = "1";
			page = 1;
			total = 0;
			tvAllText.setTextColor(res.getColor(R.color.black));
			allSubLine.setVisibility(View.GONE);
			tvUnuseText.setTextColor(res.getColor(R.color.package_red));
			unuseSubLine.setVisibility(View.VISIBLE);
			commentText.setTextColor(res.getColor(R.color.black));
			commentSubLine.setVisibility(View.GONE);
			adapter.clear();
			adapter.notifyDataSetChanged();
			loadData();
		} else if(v == comment){
			state = "2";
			page = 1;
			total = 0;
			tvAllText.setTextColor(res.getColor(R.color.black));
			allSubLine.setVisibility(View.GONE);
			tvUnuseText.setTextColor(res.getColor(R.color.black));
			unuseSubLine.setVisibility(View.GONE);
			commentText.setTextColor(res.getColor(R.color.package_red));
			commentSubLine.setVisibility(View.VISIBLE);
			adapter.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}

	/**
	 * Fetches one page for the current page and state, and appends it to the adapter.
	 */
	class GetUserPkgListTask extends AsyncTask<String, Integer, Result<ResultList<UserPkg>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		@Override
		protected Result<ResultList<UserPkg>> doInBackground(String... params) {
			Result<ResultList<UserPkg>> result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as a network
				// failure and answers with the reload footer.
				result = APIClient.getUserPkgList(page,state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<ResultList<UserPkg>> result) {
			super.onPostExecute(result);
			// A tab switch or a resume during the fetch replaces loadTask. The stale result is
			// then dropped so it cannot mix rows from two filters.
			if (this != loadTask) {
				return;
			}
			if (result != null && result.getData() != null && result.getData().getList() != null) {
				if (page == 1) {
					// Later pages keep the first total, even if the server's count changes in the
					// meantime.
					total = result.getData().getTotal();
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// While the count is still below total, the footer keeps its loading state so the
				// user can scroll to it and trigger the next page.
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
	
	
	/**
	 * Deletes one packet by id through cancelUserPacket, showing the base activity's loading
	 * indicator while the call runs.
	 */
	class DelUserPkgTask extends AsyncTask<String, Integer, com.dortanor.library.task.Result> {
		String pkgId ="";
		int position;
		public DelUserPkgTask(String pkgId, int position) {
			this.pkgId  = pkgId;
			this.position = position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected com.dortanor.library.task.Result doInBackground(String... params) {
			com.dortanor.library.task.Result result = null;
			try {
				result = APIClient.cancelUserPacket(pkgId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.dortanor.library.task.Result result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result!=null){
				if(result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS){
					ToastUtil.toast("操作成功");
					// The list is then cleared and reloaded from page 1, so the displayed rows and
					// total match the server after the deletion.
					adapter.remove(position);
					page = 1;
					total = 0;
					adapter.clear();
					adapter.notifyDataSetChanged();
					loadData();
					// Other screens listening for this action are told the user's data changed.
					Intent intent = new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
					sendBroadcast(intent);
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}
	
	
}
