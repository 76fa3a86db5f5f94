/*
 * Shows the user's packets page by page from APIClient.getUserPkgList, with an "all" tab (state
 * "") and an unused tab (state "1"). The fields page, total and state are shared. Each reset
 * (onResume, a tab switch, or a successful delete) sets page to 1 and total to 0, clears the
 * adapter and calls loadData. GetUserPkgListTask appends the returned page and takes total from
 * page 1, and the scroll listener requests the next page when the last row comes into view.
 * Tapping an enabled packet opens UserPkgDetailActivity, and long-pressing a disabled or state-2
 * packet offers deletion through DelUserPkgTask. The footer shows loading, reload, no-data, or is
 * hidden once everything has loaded.
 */
package com.jallario.igisfirst.pkg;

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
import com.jallario.igisfirst.view.LoadingFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

public class UserPkgListActivity extends BaseFrontActivity implements View.OnClickListener{
	TextView tvTitle,tvAllText,tvUnuseText;
	ImageButton btnBack;
	UserPkgListAdapter adapter;
	View all,unuse,allSubLine,unuseSubLine,comment;
	Resources res;
	ListView lvList;
	Footer footer;
	/**
	 * Returns an empty bundle because this screen reads no extras.
	 */
	public static Bundle getBundle(){
		Bundle b = new Bundle();
		return b;
	}
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_pkg_list);
		res = getResources();
		// loadFragment must exist before showLoading or dismissLoading run.
		loadFragment = new LoadingFragment();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, so the list is fetched again after returning from
		// the detail screen.
		page = 1;
		total = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}
	/**
	 * page is the 1-based page that is requested next; total is the server count taken from page
	 * 1; state is passed to the API as the filter.
	 */
	int page = 1;
	int total = 0;
	String state = "";
	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.title);
		lvList = (ListView)findViewById(R.id.list);
		tvAllText = (TextView)findViewById(R.id.allText);
		tvUnuseText = (TextView)findViewById(R.id.unuseText);
		all = findViewById(R.id.all);
		unuse = findViewById(R.id.unuse);
		allSubLine = findViewById(R.id.allSubLine);
		unuseSubLine = findViewById(R.id.unuseSubLine);
		comment = findViewById(R.id.comment);
		adapter = new UserPkgListAdapter(this);
		footer = new Footer(this);
		// The footer is added before the adapter is set and cannot be selected; it counts in
		// totalItemCount, which is why onScroll adds 1.
		lvList.addFooterView(footer.getFooter(), null, false);
		lvList.setAdapter(adapter);
		
		btnBack.setOnClickListener(this);
		all.setOnClickListener(this);
		unuse.setOnClickListener(this);
		comment.setOnClickListener(this);
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserPkg pkg = adapter.getItem(position);
				// Packets with isDisabled 1 only show a toast.
				if(pkg.getIsDisabled()==1){
					ToastUtil.toast("红包已过期");
				}else{
					Bundle bundle = UserPkgDetailActivity.getBundle(pkg.getId()+"");
					Intent intent = new Intent(UserPkgListActivity.this,UserPkgDetailActivity.class);
					intent.putExtras(bundle);								
					startActivity(intent);
				}
			}
			
		});
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				L.d("onItemLongClick");
				final UserPkg pkg = adapter.getItem(position);
				final int pos = position;
				// Only disabled packets or packets in state 2 get the delete dialog; for other
				// packets the long press is still consumed by returning true.
				if(pkg.getIsDisabled()==1||pkg.getState()==2){
					AlertDialog.Builder builder = new AlertDialog.Builder(UserPkgListActivity.this);
					builder.setTitle("您确定要删除这个红包吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DelUserPkgTask(pkg.getId()+"",pos).execute("");
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
				return true;
			}
			
		});
		
		lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = lvList.getLastVisiblePosition();
				// Assumes 10 items per page plus the footer row. For example, on page 1 there are
				// 11 rows; when row 10 is visible and 10 is less than total (say 25), page becomes
				// 2 and loads. After that the check needs 21 rows, so it cannot fire again before
				// the data arrives, and a short last page never matches.
				if(totalItemCount==10*page+1){
					if(lastItem==totalItemCount-1){
						if(adapter.getCount()<total){
							page++;
							loadData();
						}
					}
				}				
			}
			
		});
		footer.setReloadButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry loads the same page again, because page was already advanced before the
				// failed request.
				loadData();
			}
		});
	}
	@Override
	public void initData() {
		tvTitle.setText("我的红包");
	}
	void loadData(){
		new GetUserPkgListTask().execute("");
	}
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			finish();
		}else if(v==all){
			page = 1;
			total = 0;
			state = "";
			tvAllText.setTextColor(res.getColor(R.color.package_red));
			allSubLine.setVisibility(View.VISIBLE);
			tvUnuseText.setTextColor(res.getColor(R.color.black));
			unuseSubLine.setVisibility(View.GONE);
			adapter.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}else if(v==unuse){
			state = "1";
			page = 1;
			total = 0;
			tvAllText.setTextColor(res.getColor(R.color.black));
			allSubLine.setVisibility(View.GONE);
			tvUnuseText.setTextColor(res.getColor(R.color.package_red));
			unuseSubLine.setVisibility(View.VISIBLE);
			adapter.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}else if(v==comment){
			ToastUtil.toast("开发中,尽请期待");
		}
	}
	
	class GetUserPkgListTask extends AsyncTask<String, Integer, Result<ResultList<UserPkg>>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		@Override
		protected Result<ResultList<UserPkg>> doInBackground(String... params) {
			Result<ResultList<UserPkg>> result = null;
			try {
				result = APIClient.getUserPkgList(page,state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<ResultList<UserPkg>> result) {
			super.onPostExecute(result);
			if(result!=null&&result.getData()!=null&&result.getData().getList()!=null){
				// total is read only from page 1, and later pages keep it.
				if(page==1){
					total = result.getData().getTotal();
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// The footer changes only when every item is loaded: no-data if the first page
				// reports 0, otherwise it is hidden.
				if(adapter.getCount()==total){
					if(page==1&&total==0){
						footer.showNoData();
					}else{
						footer.setVisibility(View.GONE);
					}
				}
			}else{
				ToastUtil.toast("网络异常,请重试");
				footer.showReload();
			}
		}
	}
	
	class DelUserPkgTask extends AsyncTask<String, Integer, Result>{
		
		String pkgId = "";
		/**
		 * Adapter index of the long-pressed row, kept for removal once the delete succeeds.
		 */
		int position;
		
		public DelUserPkgTask(String pkgId,int position){
			this.pkgId = pkgId;
			this.position = position;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result  doInBackground(String... params) {
			Result list = null;
			try {
				list = APIClient.cancelUserPacket(pkgId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result!=null){
				if(result.getResult()==Result.RESULT_SUCCESS){
					ToastUtil.toast("操作成功");
					adapter.remove(position);					
					adapter.notifyDataSetChanged();
					// Reload from page 1 so paging and total match the server after the removal.
					page = 1;
					total = 0;
					adapter.clear();
					adapter.notifyDataSetChanged();
					loadData();
					// Tells listening receivers, through this custom action, that the user's info
					// changed after the delete.
					Intent intent = new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
					sendBroadcast(intent);
				}else{
					ToastUtil.toast(result.getMsg());
				}
			}else{
				ToastUtil.toast("网络异常");
			}
		}
	}
	@Override
	public void showLoading() {
        try {
            // The isAdded check stops the dialog from being shown twice, and any exception from
            // show is swallowed.
            if (!loadFragment.isAdded())
            	loadFragment.show(getSupportFragmentManager(), "loading");
        } catch (Exception e) {
        }
    }
	@Override
    public void dismissLoading() {
        if (loadFragment != null)
        	loadFragment.dismiss();
    }
    private LoadingFragment loadFragment;
}
