/*
 * Shows a paged list of talent-show posts fetched from the API, ten per page, with a footer row
 * that reports loading, failure or the end of the list. ReShowListTask always fetches page 1 and
 * replaces the rows. It runs on every resume and after a pull-to-refresh, and records the newest
 * post's id in shared preferences. GetShowListTask appends the page named by the shared page
 * field, which the scroll listener advances when the footer comes into view. The camera button
 * opens the login screen or the add screen, depending on whether a user is present.
 */
package com.jallario.igisfirst.show;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.Serializable;

/**
 * 达人秀
 *
 */
public class ShowListActivity extends BaseFrontActivity implements View.OnClickListener {
	
	Context context;
	private ImageButton btnback;
	private TextView title;

	private ImageView camare;
	
	private ShowListAdapter adapter;
	ListView list;
	Footer footer;
	
	TalentShowBean show;
	
	/**
	 * page is the 1-based number of the last page requested, shared by both tasks and the scroll
	 * listener; total is the server's item count and is only taken from a page-1 response.
	 */
	private Integer page = 1;
	private Integer total = 0;
	private SwipeRefreshLayout swip;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myshow_list);
		context = this;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here keeps the scroll check and the end-of-list test from using a page or
		// total left over from before the screen was paused.
		page = 1;
		total = 0;
		new ReShowListTask ().execute();
	}
	
	@Override
	public void initView() {
		btnback = (ImageButton) findViewById(R.id.btn_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button starts MenuActivity with a "show" extra rather than finishing
				// this screen.
				Intent i = new Intent(context, MenuActivity.class);
				i.putExtra("show", "show");
				startActivity(i);
			}
		});
		title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);
		title.setText("免费达人秀");
		camare = (ImageView) findViewById(R.id.camare);
		camare.setOnClickListener(this);
		
		adapter = new ShowListAdapter(context);
		
		footer = new Footer(this);
		list.addFooterView(footer.getFooter(), null, false);
		list.setAdapter(adapter);
		
		
		swip = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        // Pull-to-refresh starts disabled; onScroll turns it on only while the first row is at the
        // top, so a downward drag further down the list scrolls instead of refreshing.
        swip.setEnabled(false);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        		
            @Override
            public void onRefresh() {
                // 重新加载
                swip.setRefreshing(true);
                
                // The reload starts 3000 ms after the pull, and the spinner stays on until
                // ReShowListTask turns it off on either the success or the failure path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	page = 1;
                		total = 0;
                		new ReShowListTask ().execute();
                      }
                  }, 3000);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				/*文档是这样的：
		         * firstVisibleItem:表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从0开始）
		         * visibleItemCount:表示在现在屏幕能见到的listItem个数（部分显示不算）
		         * totalItemCount:表示listView的item总数
		         * 
		         * 同时，lastVisibleItemIndex:表示在现时屏幕可以见到的最后一个的Item(部分显示不算)他便是列表的底部
		         * listView.getCount():获取listView的item总数，等于totalItemCount
		         * listView.getLastVisiblePosition():获取现时屏幕可以见,最后一个Item的位置下标(与上面的lastVisibleItemIndex意思相同)
		         * 结论：
		         * firstVisibleItem，listView.getFirstVisiblePosition()，两个方法可以获取相应的下标位置是相同的
		         * visibleItemCount:listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()+1
		         * （+1是因为listView的item下标是从0开始的）
		         * 获取可以看到某个Item,除非是最后一个要显示完整的,要通过height来判断,
		         *listView.getChildAt(index).getHeight()，
		         * listView.getDividerHeight()等方法
		         * 测试表明：
		         * int lastVisibleItemIndex=listView.getLastVisiblePosition();
		         * int totalItemCount=listView.getCount()//必须在setAdapter()之后
		         * 
		         */
				if(firstVisibleItem == 0){
					swip.setEnabled(true);
	            } else {
	            	swip.setEnabled(false);
	            }
	            int lastPosition = list.getLastVisiblePosition();
	            
	            // totalItemCount includes the footer row, so page*10+1 means every requested page
	            // came back full. For example, on page 1 with 10 rows plus the footer, the count
	            // is 11; when the last visible position is 10 and fewer than total rows are
	            // loaded, page becomes 2 and page 2 is requested. Until 21 rows exist the count no
	            // longer matches, so repeated scroll callbacks start no second request.
	            if (totalItemCount == page * 10 +1 && lastPosition == totalItemCount - 1
	            		&& adapter.getCount() < total) {
	            	page++;
	            	new GetShowListTask().execute();
				} 
			}
		});
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(context, ShowDetailActivity.class);
				// The list has no header rows, so the clicked position indexes the adapter
				// directly; the bean is passed to ShowDetailActivity under the "show" key.
				intent.putExtra("show", (Serializable) adapter.getItem(arg2));
				// 启动Activity
				startActivity(intent);
			}
		});
      
        // The footer's reload button is shown by either task after a response with missing data.
        footer.setReloadButtonListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// Retries with page unchanged, so the page whose request just failed is requested
    			// again; page 1 goes through the refresh task, which replaces the rows.
    			if (page == 1) {
    				footer.showLoading();
    				new ReShowListTask().execute();
    			} else {
    				new GetShowListTask().execute();
    			}

    		}
    	});
	}

	//===============================数据加载=====================================//

		class GetShowListTask extends AsyncTask<Integer, Integer, Result<ResultList<TalentShowBean>>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				footer.showLoading();
			}

			@Override
			protected Result<ResultList<TalentShowBean>> doInBackground(Integer... arg0) {
				Result<ResultList<TalentShowBean>> result = null;
				try {
					// The task reads the shared page field on the background thread. An exception
					// leaves the result null, and onPostExecute then treats it like a network
					// failure.
					result = APIClient.getshowList(page);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Result<ResultList<TalentShowBean>> result) {
				super.onPostExecute(result);
				
				if(result != null && result.getData() != null && result.getData().getList() != null){
					// Only the first page's response sets total, so later pages cannot change the
					// end-of-list count.
					if(page == 1){
						total =
								result.getData().getTotal();
					}
					adapter.addAll(result.getData().getList());
					adapter.notifyDataSetChanged();
					
					// Once the row count reaches total, the footer is hidden. The one exception is
					// page 1 with total 0, where it shows the no-data message instead. While rows
					// remain, the footer keeps its loading state.
					if(adapter.getCount() == total){
						if(page != 1 || total != 0)
							footer.setVisibility(View.GONE);
						else{
							footer.showNoData();
						}
					}
				}else{
					ToastUtil.toast("网络异常,请重试");
					footer.showReload();
				}
				
			}
			
		
		}
		
		/**
		 * Unlike GetShowListTask, this task ignores the page field, requests page 1, shows no
		 * loading footer itself, and replaces rather than appends rows.
		 */
		class ReShowListTask extends AsyncTask<Integer, Integer, Result<ResultList<TalentShowBean>>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Result<ResultList<TalentShowBean>> doInBackground(Integer... arg0) {
				Result<ResultList<TalentShowBean>> result = null;
				try {
					result = APIClient.getshowList(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Result<ResultList<TalentShowBean>> result) {
				super.onPostExecute(result);
				if(result != null && result.getData() != null && result.getData().getList() != null){
					swip.setRefreshing(false);
					// Clearing before adding keeps repeated resumes or refreshes from stacking
					// copies of page 1.
					adapter.clear();
					adapter.notifyDataSetChanged();
					if(page == 1){
						total =
								result.getData().getTotal();
					}
					adapter.addAll(result.getData().getList());
					adapter.notifyDataSetChanged();
					// 记录最新一条达人秀的id
					if (adapter.getCount() > 0) {
						SharedPreferences mSharedPreferences = context.getSharedPreferences("newShow", 0);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putInt("talentId", ((TalentShowBean) adapter.getItem(0)).getId());
						editor.commit();
					}
					if(adapter.getCount() == total){
						if(page != 1 || total != 0)
							footer.setVisibility(View.GONE);
						else{
							footer.showNoData();
						}
					}
				}else{
					// The spinner is stopped on the failure path too, otherwise a failed
					// pull-to-refresh would leave it spinning.
					swip.setRefreshing(false);
					ToastUtil.toast("网络异常,请重试");
					footer.showReload();
				}
				
			}
			
		
		}
		
		@Override
		public void onClick(View v) {
			if(v == camare) {
				// A null user sends the tap to LoginActivity; otherwise AddActivity opens to
				// create a post.
				if (CatchApplication.getUser_2() == null) {
					ToastUtil.toast("请先登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent); // 启动Activity
				}else{
					Intent intent = new Intent(this, AddActivity.class);
					startActivity(intent); // 启动Activity
				}
			}
		}
		@Override
		public void initData() {
			
		}
}
