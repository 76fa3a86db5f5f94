/*
 * Pages through prize winners ten at a time into a ListView whose Footer shows the loading, reload
 * or no-data state. page and total are the shared paging state: each GetLuckyUserListTask fetches
 * the current page, and total is captured from the first page. The scroll listener advances page
 * when the last row is reached and fewer than total rows are held. Results are appended to
 * LuckyUserListAdapter, and the send_num label shows the server's total value.
 */
package com.jallario.igisfirst.turntable;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.LuckyUser;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

/**
 * 中奖用户列表 
 */
public class LuckyUserListActivity extends BaseFrontActivity implements View.OnClickListener
{
	LuckyUserListAdapter adapter;
	
	ImageButton btnBack;
	TextView tvTitle,send_num;
	ListView lvList;
	Footer footer;
	
	int page = 1;
	int total = 0;
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_lucky_user_list);
	}

	@Override
	public void initView() 
	{
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new FinishListener());
		tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText("中奖名单");
		
		send_num = (TextView)findViewById(R.id.send_num);
		
		lvList = (ListView)findViewById(R.id.list);
		adapter = new LuckyUserListAdapter(this);
		footer = new Footer(this);
		lvList.addFooterView(footer.getFooter(), null, false);
		lvList.setAdapter(adapter);
		// Replaces the FinishListener set above, so back presses go through onClick.
		btnBack.setOnClickListener(this);

		
		lvList.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				int last = lvList.getLastVisiblePosition();
				// The +1 is the footer row. On page 1, ten rows plus the footer give 11 items, and
				// reaching position 10 asks for page 2. Once page has been incremented, the count
				// no longer matches until 20 rows arrive, which stops repeat loads while one is in
				// flight.
				if((totalItemCount == page * 10 + 1) && (last == totalItemCount - 1) )
				{
					if(adapter.getCount() < total)
					{
						page ++;
						loadData();
					}
				}
			}
			
		});
		
		footer.setReloadButtonListener(new  View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Retries the current page; page was already advanced before the failed load, so
				// nothing is skipped.
				loadData();
			}

		});

		loadData();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	void loadData()
	{
		new GetLuckyUserListTask().execute();
	}
	
	@Override
	public void initData() 
	{
	}
	@Override
	public void onClick(View v) 
	{
		if(v == btnBack)
		{
			finish();
		}
	}
	
	class GetLuckyUserListTask extends AsyncTask<String, Integer, Result<LuckyUser>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			footer.showLoading();
		}
		@Override
		protected Result<LuckyUser> doInBackground(String... params)
		{
			Result<LuckyUser> result = null;
			try
			{
				result = APIClient.getLuckyUserList(page);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Result<LuckyUser> result)
		{
			super.onPostExecute(result);
			if (result != null && result.getData() != null && result.getData().getList() != null)
			{
				if (page == 1)
				{
					total = result.getData().getTotal();
				}
				send_num.setText(result.getData().getTotalValue() + "");
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				
				//已全部加载
				if (adapter.getCount() == total){
					// A total of 0 on the first page means there are no winners at all; otherwise
					// every row is loaded and the footer is removed.
					if (page == 1 && total == 0)
						footer.showNoData();
					else
						footer.setVisibility(View.GONE);
				}
			} else
			{
				ToastUtil.toast("网络异常,请重试");
				footer.showReload();
			}
		}
	}
}
