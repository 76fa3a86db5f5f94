/*
 * Shows the user's point balance in a list header and the point history below it, fetched page by
 * page from APIClient.getMyPoint. The page and total fields are shared by the scroll listener and
 * both fetch tasks: onResume resets them and loads page 1, reaching the end of a full page loads
 * the next, and a pull-down reloads page 1 after a delay. The Footer shows loading, reload or
 * no-data states and hides once the adapter holds total rows. CircleTask animates the header's
 * background image when the view is built.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.MyPoint;
import com.jallario.igisfirst.bean.ResultList;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

public class MyPointActivity extends BaseFrontActivity implements View.OnClickListener {

	ListView list;
	
	private ImageView my_point_bg;
	private TextView my_point;//用于显示分数
	private TextView rule,title;//规则的按钮
	private ImageButton btnback;//返回按钮
	
	private SwipeRefreshLayout swip;
	/**
	 * page is the 1-based page last requested; total is the row count taken from a page 1 reply
	 * and compared with adapter.getCount().
	 */
	private Integer page=1;
	private Integer total=0;
	Context context;
	private MyPointAdapter adapter;
	
	
	Footer footer;
	

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_point);
		context=this;

	}

	/**
	 * Every return to the screen discards the rows and refetches page 1; adapter must already
	 * exist from initView.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page=1;
		total=0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}
	
	@Override
	public void initView() {
		list=(ListView) findViewById(R.id.list);
		
		View headerView=getLayoutInflater().inflate(R.layout.activity_my_point_header, null,false);
		list.addHeaderView(headerView);
		my_point=(TextView) headerView.findViewById(R.id.my_point);
		my_point_bg=(ImageView) headerView.findViewById(R.id.bg_point);
		// Runs once per initView, about 0.9 s of steps.
		new CircleTask().execute();
		rule=(TextView) headerView.findViewById(R.id.rule);
		rule.setOnClickListener(this);
		
		btnback=(ImageButton) findViewById(R.id.btn_back);//加载返回按钮
		btnback.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("我的积分");
		
		adapter=new MyPointAdapter(context);
		
		footer=new Footer(this);
		// isSelectable false keeps taps on the footer from acting as item clicks.
		list.addFooterView(footer.getFooter() , null , false);
		list.setAdapter(adapter);
		

		//下拉刷新
        swip=(SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        // Starts disabled; onScroll enables it only while the first row is at the top, so a pull
        // mid-list scrolls instead of refreshing.
        swip.setEnabled(false);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				swip.setRefreshing(true);
				// The spinner stays on for the 3000 ms before ReMyPointListTask starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new ReMyPointListTask().execute();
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
	    	    	 
	    	        if(firstVisibleItem == 0){
	    	          swip.setEnabled(true);	
	    	        }else {
	    	          swip.setEnabled(false); 
	    	        }
	    	        // 每页10条，另加头部和底部两项；滑到底且未加载完时加载下一页
	    	        int lastVisibleItem = list.getLastVisiblePosition();
	    	        // Example: with page 2, a full load shows 20 rows plus header and footer, 22
	    	        // items; when index 21 is visible and fewer than total rows are held, page
	    	        // becomes 3. Until that page arrives the count stays 22, not 32, so the load
	    	        // is not triggered twice, and a partly filled last page never matches.
	    	        if((totalItemCount == page*10+2) 
	    	        		&&(lastVisibleItem == totalItemCount-1) 
	    	        		&& adapter.getCount()<total ){
	    	          page = page+1;
	    	          loadData();
	    	        }
	    	      } 
        	    });
        
        footer.setReloadButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the same page, since page is only advanced by the scroll listener.
				loadData();
			}
		});
        adapter.notifyDataSetChanged();
	}
	
	void loadData(){
		new GetMyPointListTask().execute();
	}
	
	/**
	 * Appends the current page; any exception in the call becomes a null result, which shows a
	 * toast and the reload footer.
	 */
	class GetMyPointListTask extends AsyncTask<Integer, Integer, Result<ResultList<MyPoint>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		
		@Override
		protected Result<ResultList<MyPoint>> doInBackground(
				Integer... params) {
			Result<ResultList<MyPoint>> result=null;
			try {
				result=APIClient.getMyPoint(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		
		@Override
		protected void onPostExecute(Result<ResultList<MyPoint>> result) {
			super.onPostExecute(result);
			if (result!=null&&result.getData()!=null&&result.getData().getList()!=null) {
				if (page==1) {
					// Later pages keep the total from page 1.
					total=result.getData().getTotal();
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// Example: total 25 becomes 25 rows after page 3's five, so the footer hides;
				// total 0 on page 1 shows no-data. Until the count reaches total the footer stays
				// in its loading state.
				if (adapter.getCount()==total) {
					if (page==1&&total==0) {
						footer.showNoData();
					}else {
						footer.setVisibility(View.GONE);
					}
				}
			}else {
				ToastUtil.toast("网络异常,请重试");
				footer.showReload();
			}

		}
		
		
	}
	
	
	/**
	 * Always fetches page 1 and replaces all rows, resetting page and total only on success.
	 */
	class ReMyPointListTask extends AsyncTask<Integer, Integer, Result<ResultList<MyPoint>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paging is reset only when the fetch succeeds, together with clearing the old rows,
			// so a failure keeps them and the current page on screen.
		}

		
		@Override
		protected Result<ResultList<MyPoint>> doInBackground(
				Integer... params) {
			Result<ResultList<MyPoint>> result=null;
			try {
				result=APIClient.getMyPoint(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		
		@Override
		protected void onPostExecute(Result<ResultList<MyPoint>> result) {
			super.onPostExecute(result);
			if (result!=null&&result.getData()!=null&&result.getData().getList()!=null) {
				// The spinner is stopped on both success and failure.
				swip.setRefreshing(false);
				adapter.clear();
				page=1;
				total=result.getData().getTotal();
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				if (adapter.getCount()==total) {
					if (page==1&&total==0) {
						footer.showNoData();
					}else {
						footer.setVisibility(View.GONE);
					}
				}
			}else {
				swip.setRefreshing(false);
				ToastUtil.toast("网络异常,请重试");
				footer.showReload();
			}

		}
		
		
	}
	
	
	
	@Override
	public void initData() {
		// The balance comes from the cached user in CatchApplication, not from the fetched list.
		my_point.setText(CatchApplication.getUser_2().getPoint()+"");
	}

	@Override
	public void onClick(View v) {
		if (v==btnback) {
			finish();
		}else if (v==rule) {
			Intent intent=new Intent(context, UrlGetActivity.class);
			// Opens the points rules as a web page in UrlGetActivity.
			intent.putExtra(UrlGetActivity.INTENT_URL, "http://203.0.113.31/wap/myPoint/index.html");
			startActivity(intent);
		}
	}

	/**
	 * Thirty steps 30 ms apart; publishProgress delivers each step to onProgressUpdate on the UI
	 * thread.
	 */
	class CircleTask extends AsyncTask<Integer, Integer, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			for(int i=1;i<=30;i++){
				publishProgress(i);
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		// 先放大后缩小积分背景
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Steps 1 to 17 grow the width by 1 dp and steps 18 to 30 shrink it, a net gain of 4
			// dp; height is always set to 1 dp less than the new width.
			if (values[0]<18) {
				RelativeLayout.LayoutParams titleLp=(RelativeLayout.LayoutParams) my_point_bg.getLayoutParams();
				titleLp.width=(titleLp.width+TextShowUtil.Dp2Px(context, 1));
				titleLp.height=(titleLp.width-TextShowUtil.Dp2Px(context, 1));
				my_point_bg.setLayoutParams(titleLp);
			}else {
				RelativeLayout.LayoutParams titleLp=(RelativeLayout.LayoutParams) my_point_bg.getLayoutParams();
				titleLp.width=(titleLp.width-TextShowUtil.Dp2Px(context, 1));
				titleLp.height=(titleLp.width-TextShowUtil.Dp2Px(context, 1));
				my_point_bg.setLayoutParams(titleLp);
			}
		}
		
	}
	
}
