/*
 * Shows one packet of the user, loaded by the id that the launching intent carries in its extras,
 * and lists the shops of that packet in a grid that can be filtered by category. prepareCreated
 * reads the id and creates both adapters, initView binds the views and listeners, and initData
 * starts GetUserPkgDetailTask. That task stores the packet in the userPkg field, fills the text
 * views and a QR image, and then starts RefreshAdapterTask. RefreshAdapterTask builds the category
 * entries on its first run and refills the shop grid from the category field on every run. Picking
 * a category sets that field and runs RefreshAdapterTask again, so the category must be set before
 * the refresh starts.
 */
package com.jallario.igisfirst.pkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.MutiPkgShopCategory;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.util.QRCodeUtil;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPkgDetailActivity extends BaseFrontActivity implements View.OnClickListener,SimpleFragment.CallBack{
	/**
	 * Filled in prepareCreated from the "userPacket_id" extra; the key must match the one written
	 * by getBundle.
	 */
	private String userPacket_id = "";
	private TextView tvTitle;
	private TextView tvCode,tvName,tvValue,tvShortRule,tvNotice,tvTime;
	private ImageView ivQrcode;
	private RelativeLayout rlPkg;
	ImageView arrow;
	private TextView tvCategory;
	private ImageButton btnBack;
	MutiPkgDetailShopAdapter adapter;
	NoScrollGridView gridView,categoryGrid;
	MutiPkgDetailCategoryAdapter categoryAdapter;
	private UserPkg userPkg;
	/**
	 * Category id that filters the shop grid; 0 means all shops, which matches the id given to the
	 * "all" entry built in RefreshAdapterTask.
	 */
	int category = 0;
	/**
	 * Builds the extras this activity reads in prepareCreated; callers put the bundle on the
	 * intent, as UserPkgListActivity does.
	 */
	public static Bundle getBundle(String userPacket_id){
		Bundle bundle = new Bundle();
		bundle.putString("userPacket_id", userPacket_id);
		return bundle;
	}
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_pkg_detail);
		userPacket_id = getIntent().getStringExtra("userPacket_id");
		adapter = new MutiPkgDetailShopAdapter(this);
		categoryAdapter = new MutiPkgDetailCategoryAdapter(this);
	}
	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.title);
		tvValue = (TextView) findViewById(R.id.value);
		tvName = (TextView) findViewById(R.id.name);
		tvShortRule = (TextView) findViewById(R.id.shortRule);
		tvCode = (TextView) findViewById(R.id.code);
		ivQrcode = (ImageView) findViewById(R.id.qrcode);
		tvNotice = (TextView) findViewById(R.id.notice);
		rlPkg = (RelativeLayout) findViewById(R.id.pkg);
		arrow = (ImageView) findViewById(R.id.arrowDown);
		tvTime = (TextView) findViewById(R.id.time);
		tvCategory = (TextView)findViewById(R.id.category);
		gridView = (NoScrollGridView)findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		categoryGrid = (NoScrollGridView)findViewById(R.id.categoryGrid);
		categoryGrid.setAdapter(categoryAdapter);
		
		btnBack.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
		rlPkg.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MutiPkgShopCategory c = categoryAdapter.getItem(position);
				// The field is set before the refresh task starts because its onPostExecute reads
				// category to filter the shops; the tapped position is passed so that entry
				// becomes the only selected one.
				category = c.getCategoryId();
				tvCategory.setText(c.getName());
				new RefreshAdapterTask(position).execute(new String[]{""});
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			}
			
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the shop screen with the tapped Shop under the "shop" extra.
				Shop shop = adapter.getItem(position);
				Intent it = new Intent(UserPkgDetailActivity.this,ShopDetailActivity.class);
				it.putExtra("shop", shop);
				startActivity(it);
			}
			
		});
	}
	@Override
	public void setEnsure(String phoneNo) {
		// SimpleFragment.CallBack hook: starts the call intent that IntentUtil builds for the
		// given number.
		startActivity(IntentUtil.getCallIntent(phoneNo));
	}
	@Override
	public void initData() {
		tvTitle.setText("红包详情");
		new GetUserPkgDetailTask().execute("");
	}

	@Override
	public void onClick(View v) {
		if(v==btnBack){
			finish();
		}else if(v==rlPkg){
			// userPkg stays null until the detail task succeeds, so a tap before then does
			// nothing; type 1 and type 2 open different event screens, and any other type does
			// nothing.
			if(userPkg!=null){
				if(userPkg.getType()==1){
					Intent intent = new Intent(this,ShopPkgEventDetailActivity.class);
					Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId()+"");
					intent.putExtras(bundle);	
					startActivity(intent);
				}else if(userPkg.getType()==2){
					Intent intent = new Intent(this,MutiPkgEventDetailActivity.class);
					Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId()+"");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}else if(v==tvCategory||v==arrow){
			// Each tap toggles the category grid and switches the arrow icon to match its new
			// state.
			if(categoryGrid.getVisibility()==View.VISIBLE){
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			}else{
				categoryGrid.setVisibility(View.VISIBLE);
				arrow.setBackgroundResource(R.drawable.arrow_up_all);
			}
		}
	}
	
	
	/**
	 * Fetches the packet off the main thread; any exception leaves the result null.
	 */
	class GetUserPkgDetailTask extends AsyncTask<String, Integer, Result<UserPkg>>{
		
		@Override
		protected Result<UserPkg> doInBackground(String... params) {
			Result<UserPkg> result = null;
			try {
				result = APIClient.getUserPkgDetail(userPacket_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<UserPkg> result) {
			super.onPostExecute(result);
			// A null result or null data is handled as a network failure: a toast is shown and the
			// screen closes.
			if(result!=null&&result.getData()!=null){
				UserPkg pkg = result.getData();
				userPkg = pkg;
				tvValue.setText("￥"+pkg.getFaceValue());
				tvName.setText(pkg.getPacketName());
				tvShortRule.setText(pkg.getRule());
				tvCode.setText(pkg.getPacketCode()+"");
				tvTime.setText("有效期至:"+TimeUtil.toDateAndTime(pkg.getExpireDate()));
				tvNotice.setText(Html.fromHtml(pkg.getUseNotice()));
				// The download link carries the packet code and the app version name, and it is
				// encoded into a square QR bitmap 180 dp on each side.
				String url = "http://api.packet-service.example/wap/download/index.php?type=packet&packet_code="
						+ pkg.getPacketCode() + "&version=" + CatchApplication.getAppVersion().getVersionName();
				Bitmap qrBitmap = QRCodeUtil.createQRImage(url, TextShowUtil.Dp2Px(UserPkgDetailActivity.this, 180), TextShowUtil.Dp2Px(UserPkgDetailActivity.this, 180));
				ivQrcode.setImageBitmap(qrBitmap);
				// On this first run the category adapter is still empty, so the position is not
				// used for selection; the task only builds the categories and shows all shops,
				// since category is still 0.
				new RefreshAdapterTask(0).execute(new String[]{""});
			}else{
				ToastUtil.toast("网络异常");
				finish();
			}
		}
		
	}
	/**
	 * doInBackground only sleeps for 100 ms, so the real work runs on the main thread in
	 * onPostExecute after that short delay.
	 */
	class RefreshAdapterTask extends AsyncTask<String, Integer, String>{
		
		int position = 0;
		RefreshAdapterTask(int position){
			this.position = position;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(userPkg.getShopList()!=null){
				List<Shop> list = userPkg.getShopList();
				// Categories are built only while the adapter is empty, which is the first run;
				// later runs only move the selected flag. For example, shops in categories 3, 3
				// and 5 give an "all" entry with 3, an entry for 3 with 2, and an entry for 5 with
				// 1. Their order follows HashMap iteration, not the order in which they were
				// inserted.
				if(categoryAdapter.isEmpty()){
					Map<Integer, MutiPkgShopCategory> map = new HashMap<Integer, MutiPkgShopCategory>();
					// The "all" entry has id 0 and the full shop count, and its last argument
					// creates it selected.
					map.put(0, new MutiPkgShopCategory("全部", list.size(),0,true));
					for(Shop s:list){
						if(map.get(s.getCategory())!=null){
							MutiPkgShopCategory mc = map.get(s.getCategory());
							mc.setNum(mc.getNum()+1);
						}else{
							MutiPkgShopCategory category = new MutiPkgShopCategory(s.getCategoryName(), 1, s.getCategory());
							map.put(s.getCategory(), category);
						}
					}
					for(Map.Entry<Integer, MutiPkgShopCategory> e:map.entrySet()){
						categoryAdapter.addItem(e.getValue());
					}
				}else{
					// Only the entry at the tapped position keeps selected=true; this relies on
					// positions matching the adapter's current order.
					for(int i = 0;i<categoryAdapter.getCount();i++){
						if(i==position){
							categoryAdapter.getItem(i).setSelected(true);
						}else{
							categoryAdapter.getItem(i).setSelected(false);
						}
					}
				}
				// The grid is cleared and then refilled with every shop when category is 0, or
				// with only the shops whose category equals the chosen id.
				adapter.clear();
				if(category==0){
					adapter.addAll(list);
				}else{
					for(Shop s:list){
						if(s.getCategory()==category){
							adapter.addItem(s);
						}
					}
				}
			}	
			// Both adapters are notified even when the shop list is null.
			adapter.notifyDataSetChanged();
			categoryAdapter.notifyDataSetChanged();
		}
		
	}
}
