/*
 * Builds the home tab: on view creation it wires up an ad banner pager, a category grid,
 * recommendation rows and two hot-event lists, then fetches an index payload in the background
 * with GetIndexTask. That payload is stored in the shared field result. When it arrives,
 * initViewDate fills the banner, grid and recommendation rows from it, shows the loading
 * indicator, and starts a separate hot-event request whose callback fills both hot lists. A Timer
 * posts message 1 to handler on the main thread at a fixed period, and handler then redraws the
 * counting list so its counters refresh. reloadData(1) drops the cached payload to force a new
 * fetch, while reloadData(0) fetches only when nothing is cached.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.CityListActivity;
import com.jallario.igisfirst.adapter.AdvAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.IndexResultList;
import com.jallario.igisfirst.bean.Recommend;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.Sort;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.FreeEventListActivity;
import com.jallario.igisfirst.map.MapModelActivity;
import com.jallario.igisfirst.task.GetHotEventListTask;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.NoScrollListView;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.view.CirclePageIndicator;
import com.dortanor.library.view.viewpager.ViewPagerCustomDuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CatchFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	TextView btn_city;
	private Context context;
	private TextView searchView;
	private RelativeLayout top_layout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private NoScrollGridView grid_catch;
	private GridCatchAdapter gridAdapter;
	private LinearLayout recyclerViewContainer;
	private AdvAdapter advAdapter;
	
	//计数列表
	private NoScrollListView hot_list,hot_counting_list;
	/**
	 * Index payload written by GetIndexTask on a background thread and read on the main thread by
	 * getAdData, getCategoryDate and getRecoData; null means nothing is cached, which is what
	 * reloadData checks before fetching.
	 */
	com.dortanor.library.task.Result<IndexResultList> result;
	private HotAdapter hotAdapter;
	private HotCountingAdapter hotCountAdapter;
	
	//屏幕宽度
	int screenWidth;
	//定时器，定时刷新计数
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		// Created here so onCreateView can schedule on it; onDestroy cancels it.
		timer = new Timer();
		// Screen width in pixels from the application, used to size the search box, the banner and
		// the recommendation rows.
		screenWidth = ((CatchApplication)getActivity().getApplicationContext()).getScreenWidth();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_catch, container, false);
		initView(view);
		// First tick after 5 s, then every 10 s; the task only posts a message, because
		// TimerTask.run executes on the timer's own thread, not the UI thread.
		timer.schedule(new MyCountTimeTask(), 5000, 10 * 1000);
		return view;
	}

	private void initView(View view) {
		btn_city = (TextView) view.findViewById(R.id.btn_city); 
		btn_city.setVisibility(View.VISIBLE);
		btn_city.setText(CatchApplication.getCity().getName());
		ImageView btn_near_shops = (ImageView) view.findViewById(R.id.btn_near);
		searchView = (TextView) view.findViewById(R.id.search);
		searchView.setOnClickListener(this);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
		Integer titleWidth = 140;
		// Search box width is the screen width minus 140 dp minus the current widths of the near
		// and city buttons; e.g. 1080 px at density 3 gives 1080 - 420 - 0 - 0 = 660 px if both
		// buttons report width 0.
		titleLp.width = screenWidth - TextShowUtil.Dp2Px(context, titleWidth) - btn_near_shops.getWidth() - btn_city.getWidth();
		searchView.setLayoutParams(titleLp);
		
		advAdapter = new AdvAdapter(context);
		top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		viewPager.setAdapter(advAdapter);
		pageIndicator.setViewPager(viewPager);
		// Banner height is width / 2.4, e.g. 1080 px wide gives 450 px; it stays GONE until
		// getAdData finds at least one ad.
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(screenWidth, (int)(screenWidth / (2.4)));
		top_layout.setLayoutParams(lp);
		top_layout.setVisibility(View.GONE);
		
		((ViewPagerCustomDuration)viewPager).setConsumeTouchEvent(true);
		((ViewPagerCustomDuration)viewPager).setScrollDuration(1000); //set duration 1sec

		grid_catch = (NoScrollGridView) view.findViewById(R.id.grid_catch);
		gridAdapter = new GridCatchAdapter(context);
		
		recyclerViewContainer = (LinearLayout) view.findViewById(R.id.recyclerViewContainer);
		
		hotAdapter = new HotAdapter(context);
		hotCountAdapter = new HotCountingAdapter(context);
		hot_list = (NoScrollListView) view.findViewById(R.id.hot_list);
		hot_counting_list = (NoScrollListView) view.findViewById(R.id.hot_counting_list);
		
		TextView btn_more_free = (TextView) view.findViewById(R.id.btn_more_free);
		grid_catch.setOnItemClickListener(this);
		hot_list.setOnItemClickListener(this);
		hot_counting_list.setOnItemClickListener(this);
		btn_city.setOnClickListener(this);
		btn_near_shops.setOnClickListener(this);
		btn_more_free.setOnClickListener(this);
		// Type 0 fetches only when no payload is cached.
		reloadData(0);
	}
	
	/**
	 * Refreshes the city label on every resume, so a city changed while this fragment was paused
	 * shows up; a null city leaves the old text.
	 */
	public void onResume() {
		super.onResume();
		if (CatchApplication.getCity() != null) {
			String curCity = CatchApplication.getCity().getName();
			btn_city.setText(curCity);
		}
	}
	
	/**
	 * Replaces the banner pages only when the ad list is present and non-empty; otherwise the
	 * banner keeps its current pages and visibility. The auto-flow timer is stopped and restarted
	 * after the new pages are added.
	 */
	private void getAdData(){
		if (result != null) {
			ResultList<Advertisement> r = result.getData().getAdList();
			if (r != null) {
				ArrayList<Advertisement> advList = r.getList();
				if (advList != null && !advList.isEmpty()) {
					advAdapter.clear();
					advAdapter.addAll(advList);
					((ViewPagerCustomDuration) viewPager).stopAutoFlowTimer();
					((ViewPagerCustomDuration) viewPager).startAutoFlowTimer();
					advAdapter.notifyDataSetChanged();
					top_layout.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	/**
	 * Clears the container on every call, then adds, for each recommendation, a 10 dp padded title
	 * TextView followed by a horizontal RecyclerView 113 dp tall that shows that recommendation's
	 * advertisements.
	 */
	private void getRecoData(){
		recyclerViewContainer.removeAllViews();
		if (result != null) {
			List<Recommend> list= result.getData().getRecList().getList();
			for(Recommend recommend :list){
				L.d("recomend:"+recommend.getName());
				TextView tv= new TextView(context);
				tv.setTextAppearance(getActivity(), R.style.gray_16);
				int padding= TextShowUtil.Dp2Px(getActivity(), 10);
				tv.setPadding(padding, padding, padding, padding);
				tv.setText(recommend.getName());
				RecyclerView recyclerView= new RecyclerView(getActivity());
				LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        	    recyclerView.setLayoutManager(layoutManager);
        	    recyclerView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,TextShowUtil.Dp2Px(getActivity(), 113)));
        	    RecoRecyclerAdapter recoAdapter= new RecoRecyclerAdapter(recommend.getAdvertisementList());
        	    recyclerView.setAdapter(recoAdapter);
        	    recyclerViewContainer.addView(tv);
        	    recyclerViewContainer.addView(recyclerView);
        	    
			}
			// Container height is fixed at 157 dp per recommendation, e.g. 3 recommendations give
			// 471 dp.
			recyclerViewContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, TextShowUtil.Dp2Px(getActivity(), list.size()*157)));
            
		}
	}
	
	/**
	 * The grid is cleared before the list is read, so an empty or missing list leaves it empty.
	 * Its height is set to a single item height from GridCatchAdapter.getItemHeight.
	 */
	private void getCategoryDate(){
		if (result != null) {
			gridAdapter.clear();
			gridAdapter.notifyDataSetChanged();
			List<Sort> list = result.getData().getSortList().getList();
			if (list != null && !list.isEmpty()) {
				gridAdapter.addAll(list);
				LinearLayout.LayoutParams grid_lp = (LinearLayout.LayoutParams) grid_catch.getLayoutParams();
				grid_lp.height = gridAdapter.getItemHeight();
				grid_catch.setLayoutParams(grid_lp);
				grid_catch.setAdapter(gridAdapter);
				
				
			}
		}
	}
	/**
	 * Both hot adapters are emptied before the request, so old events disappear while the new ones
	 * load.
	 */
	private void getHotData(){
		hotAdapter.clear();
		hotAdapter.notifyDataSetChanged();
		hotCountAdapter.clear();;
		hotCountAdapter.notifyDataSetChanged();
		// Requests page 1 of hot events; onFinish runs with the list.
		new GetHotEventListTask(context,1, new GetHotEventListTask.OnFinishListener(){

			@Override
			public void onFinish(List<Event> events) {
				if (events != null && !events.isEmpty()) {
					hotAdapter.addAll(events);
					hotAdapter.notifyDataSetChanged();
					RelativeLayout.LayoutParams hot_lp = (RelativeLayout.LayoutParams) hot_list.getLayoutParams();
					hot_lp.height = hotAdapter.getItemHeight();
					hot_list.setLayoutParams(hot_lp);
					hot_list.setAdapter(hotAdapter);
					
					
					hotCountAdapter.addAll(events);
					hotCountAdapter.notifyDataSetChanged();
					// The same LayoutParams object is applied to both lists, so the counting list
					// takes the hot list's height.
					hot_counting_list.setLayoutParams(hot_lp);
					hot_counting_list.setAdapter(hotCountAdapter);

				}
				// The callback may arrive after the fragment is detached; the null check stops the
				// cast and the dismissLoading call in that case.
				if (getActivity() != null) {
					((BaseFrontActivity)getActivity()).dismissLoading();
				}
			}
			
		}).execute();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MyCountTimeTask(), 5000, 1 * 1000);
		}
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops any further ticks from posting to handler after the fragment is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			Intent intent = new Intent(context, SearchListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_city:
			Intent i = new Intent(context, CityListActivity.class);
			// Started through the host activity with request code 1, so the result goes to the
			// activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(i, 1);
			break;
		case R.id.btn_near:
			Intent map_i = new Intent(context, MapModelActivity.class);
			startActivity(map_i);
			break;
		case R.id.btn_more_free:
			Intent freeEvent_i = new Intent(context, FreeEventListActivity.class);
			startActivity(freeEvent_i);
			break;
		}
	}
	@Override
	public void setStatTag() {
		StatService_Tag = getResources().getString(R.string.tag_catch);
	}
	
	/**
	 * Synchronized on the fragment. Type 1 discards the cached payload so a new fetch always
	 * starts; any other type fetches only when result is still null.
	 */
	public synchronized void reloadData(int type) {
		if (type == 1){
			result=null;
		}
		if (result == null){
			new GetIndexTask().execute("");
		}
		return;
	}
	
	/**
	 * The first three steps read result synchronously; showLoading comes before getHotData because
	 * the hot-event callback is what dismisses it.
	 */
	void initViewDate() {
		getAdData();
		getCategoryDate();
		getRecoData();
		((BaseFrontActivity)getActivity()).showLoading();
		getHotData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Routes by the id of the list or grid that was tapped.
		switch(parent.getId()){
		case R.id.hot_list:
			Event event = hotAdapter.getItem(position);
			if (event != null) {
					Intent intent_hot = new Intent(context, EventDetailActivity.class);
					// Passes both the whole event and its id to the detail screen.
					intent_hot.putExtra("event", event);
					intent_hot.putExtra("event_id",event.getId());
					startActivity(intent_hot);
			}
			break;
		case R.id.grid_catch:
			Sort sort = gridAdapter.getItem(position);
			if (sort != null) {
				Intent intent = new Intent(getActivity(),FreeEventListActivity.class);
				// Opens the filtered event list using the tapped category's category, sort type,
				// business and area.
				Bundle bd = FreeEventListActivity.getBundle(sort.getCategory(), sort.getSortType(), sort.getBusiness(), sort.getArea());
				intent.putExtras(bd);
				startActivity(intent);
			}
			break;
		case R.id.hot_counting_list:
			Event c_event = hotCountAdapter.getItem(position);
			if (c_event != null) {
				Intent intent_hot = new Intent(context, EventDetailActivity.class);
				intent_hot.putExtra("event", c_event);
				intent_hot.putExtra("event_id",c_event.getId());
				startActivity(intent_hot);
			}
			break;
			
		}
	}
	
	/**
	 * doInBackground writes the fragment's result field directly and returns "ok" only when
	 * getIndex returns without throwing. On any exception it returns null, and result keeps
	 * whatever it held before.
	 */
	class GetIndexTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				result = APIClient.getIndex();
				return "ok" ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all UI work once the fragment is detached.
			if (getActivity() == null) {
				return;
			}
			// Here result is the status string parameter, which shadows the field; null means the
			// fetch threw, and a toast is shown instead of filling the views.
			if (result != null) {
				initViewDate();
			} else {
				ToastUtil.toast("网络加载异常,请重试");
			}
		}
	}
	
	//计数定时刷新 
	Handler handler = new Handler() {
		// Acts only on what == 1 and only when the counting list has items; notifyDataSetChanged
		// makes the visible rows rebind so their counters are redrawn.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (hotCountAdapter != null && !hotCountAdapter.isEmpty()) {
						hotCountAdapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	/**
	 * Runs on the Timer thread, so it only posts message 1 to handler, which touches the views on
	 * the main thread.
	 */
	class MyCountTimeTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}
	
}
