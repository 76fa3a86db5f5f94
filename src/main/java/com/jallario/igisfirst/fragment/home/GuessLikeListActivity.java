/*
 * Shows a paged list of events in a ListView, loading ten at a time through an AsyncTask that
 * calls APIClient.getGuessLikeList with the current page. initView wires up the list, its footer,
 * the scroll trigger and item clicks, and initData starts the first load. The scroll listener and
 * the task share the page and total fields. The listener raises page before starting a load; the
 * task sets total from the first page and steps page back when a later load fails. Tapping a row
 * opens EventDetailActivity with the chosen event.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

public class GuessLikeListActivity extends BaseFrontActivity implements View.OnClickListener{
	private GuessLikeListAdapter adapter;
	private ListView listView;
	private Context context;
	
    /**
     * Page number last requested, starting at 1; it moves up before a load and back down if that
     * load fails.
     */
    int page=1;
    /**
     * Total event count reported by the first page; it stays 0 until that page arrives.
     */
    int total=0;
    Footer footer;
	
    private ImageView btn_back;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guess_like_list);
		context = this;
	}

	@Override
	public void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView)findViewById(R.id.title)).setText("猜你喜欢");
		
		listView=(ListView)findViewById(R.id.list);
        adapter = new GuessLikeListAdapter(context);
        footer = new Footer(this);
        // The footer is added as non-selectable, so taps on it never reach the item click
        // listener, and it adds one to totalItemCount in onScroll.
        listView.addFooterView(footer.getFooter(),null,false);
        listView.setAdapter(adapter);
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int last=listView.getLastVisiblePosition();
				// 10 items per page plus the footer view
				if(totalItemCount==(page*10+1) && last==totalItemCount-1)
				{
					// No more pages are requested once the adapter holds all total events.
					if(adapter.getCount()<total){
						Log.i("test","jinlai");
						// On page 1, ten rows plus the footer make totalItemCount 11, and the load
						// fires when position 10 (the footer) is the last visible one. Raising
						// page first moves the check to 21, so it cannot fire again until page 2's
						// rows arrive.
						page++;
						new GetGuessLikeListTask().execute();
					}
				}
				
				
			}});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Event event = adapter.getItem(position);
				if (event != null) {
					Intent intent = new Intent(context, EventDetailActivity.class);
					intent.putExtra("event",event);
					startActivity(intent);
				}
				
			}
		});

	}

	@Override
	public void initData() {
		new GetGuessLikeListTask().execute();

	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			finish();
		}
	}
	
	class GetGuessLikeListTask extends
    AsyncTask<String, Integer, Result<ResultList<Event>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			footer.showLoading();
		}

		@Override
		protected Result<ResultList<Event>> doInBackground(String... params) {
			// Any exception is printed and null is returned, which onPostExecute reports with a
			// toast.
			Result<ResultList<Event>> rlt=null;
			try{
				rlt = APIClient.getGuessLikeList(page);
			}catch(Exception e){
				e.printStackTrace();
			}
			return rlt;
		}

		@Override
		protected void onPostExecute(Result<ResultList<Event>> result) {
            super.onPostExecute(result);
            if(result!=null) {
            	 if(result.getResult()==1){
            		 // Only the first page sets total, so later pages do not change when loading
            		 // stops.
            		 if(page==1){
                      	total=result.getData().getTotal();
                      }
                     adapter.addAll(result.getData().getList());
                     adapter.notifyDataSetChanged();
                      
                      // When every event is loaded, the footer shows the empty state if the first
                      // page had none, and is hidden otherwise.
                      if(adapter.getCount()==total){
                      	if(page==1&&total==0)
                      		footer.showNoData();
                      	else
                              footer.setVisibility(View.GONE);
                      } 
            	 }
            }
            else {
            	ToastUtil.toast("网络异常,请重试");
            } 
            // A failed or rejected load of page 2 or later steps page back, so the next scroll to
            // the footer retries that same page. Page 1 is never reduced.
            if((result==null||result.getResult()!=1)&&page>1) page--;
        }
    }

}
