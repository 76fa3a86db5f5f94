/*
 * Shows one packet event loaded by the id in the starting intent, lets a logged-in user claim it,
 * and lists the event's shops filtered by category. initData starts GetMutiPkgDetail. Its
 * onPostExecute stores mutiPkgBean, fills the text views, sets the claim view's state and starts
 * RefreshAdapterTask for position 0. That task builds the category list on its first run, then
 * filters shops by the category field, which the category grid's click handler sets before
 * starting another run. A claim click checks login and the stored bean's counts before starting
 * GetShopPkg. A shop click opens ShopDetailActivity with that Shop.
 */
package com.jallario.igisfirst.pkg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.MutiPkgBean;
import com.jallario.igisfirst.bean.MutiPkgShopCategory;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutiPkgEventDetailActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack{

	public static final String INTENT_PKGEVENT_ID = "intent_pkgevent_id";
	
	ImageButton btnBack;
	TextView tvTitle;
	
	TextView faceValue;
	TextView name;
	TextView isGet;
	TextView rule;
	TextView tvCategory;
	TextView ableDate;
	TextView totalCount;
	TextView remainCount;
	TextView useNotice;
	NoScrollGridView gridView;
	NoScrollGridView categoryGrid;
	ImageView arrow;
	SimpleFragment telFragment;
	
	MutiPkgDetailShopAdapter adapter;
	MutiPkgDetailCategoryAdapter categoryAdapter;
	MutiPkgBean mutiPkgBean;
	
	/**
	 * 0 selects every shop. RefreshAdapterTask copies the whole list for 0, and the all-shops
	 * entry it builds carries category id 0.
	 */
	int category = 0;//商家分类
	
	String eventId;

	/**
	 * Builds extras under the key "eventId", the same key prepareCreated reads. The caller puts
	 * the bundle into the intent that starts this activity.
	 */
	public static Bundle getBundle(String eventId){
		Bundle bundle = new Bundle();
		bundle.putString("eventId", eventId);
		return bundle;
	}
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_muti_pkg_detail);
		telFragment = new SimpleFragment();
		telFragment.setCallBack(this);
		
		// When the extra is absent this stays null and is handed as-is to both API calls.
		eventId = getIntent().getStringExtra("eventId");
		
		adapter = new MutiPkgDetailShopAdapter(this);
		categoryAdapter = new MutiPkgDetailCategoryAdapter(this);
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("红包活动详情");
		
		faceValue = (TextView) findViewById(R.id.faceValue);
		name = (TextView) findViewById(R.id.name);
		rule = (TextView) findViewById(R.id.rule);
		tvCategory = (TextView) findViewById(R.id.category);
		ableDate = (TextView) findViewById(R.id.ableDate);
		totalCount = (TextView) findViewById(R.id.totalCount);
		remainCount = (TextView) findViewById(R.id.remainCount);
		
		isGet = (TextView) findViewById(R.id.isGet);
		arrow = (ImageView) findViewById(R.id.arrow);
		useNotice = (TextView) findViewById(R.id.useNotice);
		
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		categoryGrid = (NoScrollGridView) findViewById(R.id.categoryGrid);
		categoryGrid.setAdapter(categoryAdapter);
		
		isGet.setOnClickListener(this);
		name.setOnClickListener(this);
		tvCategory.setOnClickListener(this);

		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category and the title are set before the task starts, because the task
				// reads category on its background thread. The grid position is passed on so the
				// task can mark that entry selected.
				MutiPkgShopCategory c = categoryAdapter.getItem(position);
				category = c.getCategoryId();
				tvCategory.setText(c.getName());
				
				new RefreshAdapterTask(position).execute("");//耗时	
				
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is cast to Shop and passed as the "shop" extra, so the shop adapter
				// must hold Shop objects.
				Shop shop = (Shop) adapter.getItem(position);
				Intent intent = new Intent(MutiPkgEventDetailActivity.this, ShopDetailActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		new GetMutiPkgDetail().execute();
	}

	@Override
	public void setEnsure(String msg) {
		// The message handed back by the fragment's callback is used to build a call intent, which
		// is started directly.
		startActivity(IntentUtil.getCallIntent(msg));
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			finish();
		}else if(v == isGet){
			// A null user means not logged in. The login screen is opened with type 1 instead of
			// claiming.
			if(CatchApplication.getUser_2() == null){
				ToastUtil.toast("请先登录");
				
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}else{
				// Nothing happens until the detail has loaded. Having already claimed is checked
				// before stock, mirroring the label logic. For example, total 10 and winner 10
				// gives leftCount 0 and the sold-out toast, while total 10 and winner 3 starts
				// GetShopPkg.
				if(mutiPkgBean != null){
					int leftCount = mutiPkgBean.getTotalPacket() - mutiPkgBean.getWinnerPacket();
					if(mutiPkgBean.getIsHave() > 0){
						ToastUtil.toast("已领过,请到我的红包中查看");
					}else if(leftCount == 0){
						ToastUtil.toast("已抢完");
					}else{
						new GetShopPkg().execute();
					}
				}
			}
			
		}else if(v == tvCategory || v == arrow){
			// Toggles the category grid and swaps the arrow image to match. Picking a category
			// also hides the grid.
			if(categoryGrid.getVisibility() == View.VISIBLE){
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			}else{
				categoryGrid.setVisibility(View.VISIBLE);
				arrow.setBackgroundResource(R.drawable.arrow_up_all);
			}
			
		}
		

	}
	
	/**
	 * Loads the event detail. Any exception is printed and turned into a null result, which
	 * onPostExecute reports as a network error toast.
	 */
	class GetMutiPkgDetail extends AsyncTask<String, Integer, Result<MutiPkgBean>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
		@Override
		protected Result<MutiPkgBean> doInBackground(String... arg0) {
			Result<MutiPkgBean> result = null;
			try {	
				result = APIClient.getMutiPkgEventDetail(eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result<MutiPkgBean> result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result != null && result.getData() != null){
				mutiPkgBean = result.getData();

				faceValue.setText("￥"+mutiPkgBean.getPacketFaceValue());
				name.setText(mutiPkgBean.getPacketName());
				rule.setText(mutiPkgBean.getPacketRule());
				
				// Type 1 shows a fixed expiry built from getPacketExpireDate through TimeUtil. Any
				// other type shows a number of days counted from claiming.
				if(mutiPkgBean.getPacketExpireType() == 1){
					ableDate.setText("有效期至"+TimeUtil.toDateAndTime(mutiPkgBean.getPacketExpireDate().intValue()));
				}else{
					ableDate.setText("抢到起"+mutiPkgBean.getPacketExpireDays()+"日内有效！");
				}
	
				totalCount.setText("共"+mutiPkgBean.getTotalPacket()+"份,剩余");
				// Remaining is total minus winners. For example, 20 and 5 displays "15".
				remainCount.setText(mutiPkgBean.getTotalPacket()-mutiPkgBean.getWinnerPacket()+"");
				
				int leftCount = mutiPkgBean.getTotalPacket() - mutiPkgBean.getWinnerPacket();
				// Already claimed wins over stock. Otherwise the claim label is shown only while
				// leftCount is above 0, and anything else gets the sold-out text and the same red
				// style as the claimed case.
				if(mutiPkgBean.getIsHave() > 0){
					isGet.setText("已领");
					isGet.setTextColor(0xFFFF4C4C);
					isGet.setBackgroundResource(R.drawable.pkg_event_yl_bg);
				}else if(leftCount > 0){
					isGet.setText("领取");
				}else{
					isGet.setText("已领完");
					isGet.setTextColor(0xFFFF4C4C);
					isGet.setBackgroundResource(R.drawable.pkg_event_yl_bg);
				}
				
				// The notice is rendered as HTML markup rather than plain text.
				useNotice.setText(Html.fromHtml(mutiPkgBean.getPacketUseNotice()));//使用须知
				
				//异步加载List
				new RefreshAdapterTask(0).execute("");//耗时	
			}else{
				ToastUtil.toast("网络异常");
			}
		}
	}
	
	/**
	 * Claims a packet for eventId. Success updates the label and broadcasts an update action. A
	 * failed result shows the server's message, and a null result (an exception) shows the network
	 * toast.
	 */
	class GetShopPkg extends AsyncTask<String, Integer, Result<UserPkg>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
		@Override
		protected Result<UserPkg> doInBackground(String... arg0) {
			Result<UserPkg> result = null;
			try {
				result = APIClient.getShopPkg(eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result<UserPkg> result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result!=null){
				if(result.getResult() == Result.RESULT_SUCCESS){
					ToastUtil.toast("恭喜你抢到啦，请到我的红包列表里查看！");
					isGet.setText("已领取");
					
					// Sent as an implicit broadcast carrying only this action string and no
					// extras.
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
	
	
	/**
	 * Fills the category adapter and filters the shops on a background thread. The shop adapter is
	 * filled and the views are notified in onPostExecute, on the UI thread.
	 */
	class RefreshAdapterTask extends AsyncTask<String, Integer, String>{

		/**
		 * Index in the category grid to mark selected on runs after the first.
		 */
		int position = 0;
		List<Shop> shops;
		
		RefreshAdapterTask(int position){
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//初始化商铺列表
			if(mutiPkgBean.getShopList() != null){
				List<Shop> list = mutiPkgBean.getShopList();
				
				// The category list is built only while the adapter is empty, that is, on the
				// first run. A map keyed by category id starts with the all-shops entry, then each
				// shop bumps its category's count or adds a new entry. Shops in categories 3, 3
				// and 5 give: all 3, id 3 with 2, id 5 with 1. A shop in category 0 increments the
				// all-shops entry. Grid order follows HashMap iteration order.
				if(categoryAdapter.isEmpty()){
					Map<Integer, MutiPkgShopCategory> categoryMap = new HashMap<Integer, MutiPkgShopCategory>();
					categoryMap.put(0, new MutiPkgShopCategory("全部", list.size(), 0, true));//选择
					
					for(Shop shop : list){
						
						if(categoryMap.get(shop.getCategory()) != null){
							MutiPkgShopCategory c = categoryMap.get(shop.getCategory());
							c.setNum(c.getNum()+1);
						}else{
							categoryMap.put(shop.getCategory(), new MutiPkgShopCategory(shop.getCategoryName(), 1, shop.getCategory()));
						}
					}
					for (Map.Entry<Integer, MutiPkgShopCategory> entry : categoryMap.entrySet()) {  
						categoryAdapter.addItem(entry.getValue());
					}  
				}else{
					
					// Exactly the entry at position is marked selected, and every other entry is
					// cleared.
					for(int i=0; i<categoryAdapter.getCount(); i++){
						if(i == position)
							categoryAdapter.getItem(i).setSelected(true);
						else
							categoryAdapter.getItem(i).setSelected(false);
					}
				}
				
				//根据选择标签显示
				shops = new ArrayList<Shop>();
				// Filters by exact category id match. For any non-zero id that no shop has, the
				// result is empty.
				if(category == 0){
					shops.addAll(list);
				}else{
					for(Shop shop : list){
						if(shop.getCategory() == category)
							shops.add(shop);
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Replaces the shop adapter's contents on the UI thread. Both grids are then notified
			// so the new shops and the changed selection flags show.
			if(shops != null){
				adapter.clear();
				adapter.addAll(shops);
			}
			adapter.notifyDataSetChanged();
			
			categoryAdapter.notifyDataSetChanged();
		}
	}
}
