/*
 * Shows a user's packet with its redemption code, a QR image and a grid of the shops where it
 * applies, filterable by category. GetUserPkgDetailTask loads the packet, fills the text, draws
 * the QR bitmap and then starts RefreshAdapterTask. The first refresh builds the category list
 * from the packet's shops, and every refresh refills the shop grid for the current category.
 * Choosing a category stores its id in the shared category field and starts another refresh with
 * the item's position, which moves the selection mark. userPkg must be loaded before any refresh
 * runs.
 */
package com.jallario.igisfirst.user;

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

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.MutiPkgShopCategory;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.pkg.MutiPkgDetailCategoryAdapter;
import com.jallario.igisfirst.pkg.MutiPkgDetailShopAdapter;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.util.CommonUtil;
import com.jallario.igisfirst.util.QRCodeUtil;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的红包模块
 *
 */
public class UserPkgDetailActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack {

	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvValue;
	private TextView tvName;
	private TextView tvShortRule;
	private TextView tvCode;
	private ImageView ivQrcode;
	private RelativeLayout rlPkg;
	private TextView tvNotice;
	ImageView arrow;
	private TextView tvTime;
	private String userPacket_id;
	private TextView tvCategory;
	private UserPkg userPkg;
	MutiPkgDetailShopAdapter adapter;
	MutiPkgDetailCategoryAdapter categoryAdapter;

	NoScrollGridView gridView, categoryGrid;
	/**
	 * 0 means show all shops; any other value is a shop category id chosen in categoryGrid.
	 */
	int category = 0;
	public static Bundle getBundle(String userPacket_id) {
		Bundle bundle = new Bundle();
		bundle.putString("userPacket_id", userPacket_id);
		return bundle;
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_pkg_detail);
		userPacket_id = getIntent().getStringExtra("userPacket_id");
		// The adapters are created here so initView can attach them to the grids before any data
		// arrives.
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
		tvCategory = (TextView) findViewById(R.id.category);
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		categoryGrid = (NoScrollGridView) findViewById(R.id.categoryGrid);
		categoryGrid.setAdapter(categoryAdapter);
		btnBack.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
		rlPkg.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		// Stores the chosen category, shows its name, refreshes the shop grid with this position
		// marked as selected, then collapses the category list.
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MutiPkgShopCategory c = categoryAdapter.getItem(position);
				category = c.getCategoryId();
				tvCategory.setText(c.getName());
				new RefreshAdapterTask(position).execute("");
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			}
		});
		// Opens the shop page and passes the whole Shop object as an extra.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Shop shop = adapter.getItem(position);
				Intent intent = new Intent(UserPkgDetailActivity.this, ShopDetailActivity.class);
				intent.putExtra("shop", shop); //传递商家信息
				startActivity(intent);
			}
		});
	}

	@Override
	public void setEnsure(String msg) {
		startActivity(IntentUtil.getCallIntent(msg));

	}

	@Override
	public void initData() {
		tvTitle.setText("红包详情");
		new GetUserPkgDetailTask().execute("");
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == rlPkg) {
			// Unlike the comment screen, this one also requires a non-null event id before opening
			// an event page.
			if (userPkg != null && userPkg.getEventId() != null) {
				if (userPkg.getType() == 1) {
					Intent intent = new Intent(UserPkgDetailActivity.this, ShopPkgEventDetailActivity.class);
					Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId() + "");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (userPkg.getType() == 2 ) {
					Intent intent = new Intent(UserPkgDetailActivity.this, MutiPkgEventDetailActivity.class);
					Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId() + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else if (v == tvCategory || v == arrow) {
			// Toggles the category list and flips the arrow image to match.
			if (categoryGrid.getVisibility() == View.VISIBLE) {
				categoryGrid.setVisibility(View.GONE);
				arrow.setBackgroundResource(R.drawable.arrow_down_all);
			} else {
				categoryGrid.setVisibility(View.VISIBLE);
				arrow.setBackgroundResource(R.drawable.arrow_up_all);
			}
		}
	}

	class GetUserPkgDetailTask extends AsyncTask<String, Integer, Result<UserPkg>> {

		@Override
		protected Result<UserPkg> doInBackground(String... arg0) {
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
			if (result != null && result.getData() != null) {
				userPkg = result.getData();
				tvValue.setText("￥" + userPkg.getFaceValue());
				tvName.setText(userPkg.getPacketName());
				tvShortRule.setText(userPkg.getRule());
				tvCode.setText(CommonUtil.formateRewardCode(userPkg.getPacketCode()) + "");
				tvTime.setText("有效期至:" + TimeUtil.toDateAndTime(userPkg.getExpireDate()));
				tvNotice.setText(Html.fromHtml(userPkg.getUseNotice()));
				// The QR content is this download address with the packet code and the app's
				// version name as query parameters; the image is 180 dp square, converted to
				// pixels.
				String url = "http://api.packet.example/wap/download/index.php?type=packet&packet_code="
						+ userPkg.getPacketCode()+'&'+"version="+CatchApplication.getCurrentVersion().getVersionName();
				Bitmap qr = QRCodeUtil.createQRImage(url, TextShowUtil.Dp2Px(UserPkgDetailActivity.this, 180),
						TextShowUtil.Dp2Px(UserPkgDetailActivity.this, 180));
				ivQrcode.setImageBitmap(qr);
				// On this first run the category adapter is empty, so the position is not used;
				// the categories are built and the "All" entry is created already selected.
				new RefreshAdapterTask(0).execute("");
			} else {
				ToastUtil.toast("网络异常");
				finish();
			}
		}
	}

	/**
	 * Waits 100 ms on a background thread, then does all the adapter work in onPostExecute on the
	 * UI thread.
	 */
	class RefreshAdapterTask extends AsyncTask<String, Integer, String> {
		int position = 0;

		RefreshAdapterTask(int position) {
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
			// If the shop list is null, both grids keep their contents and are only renotified.
			if (userPkg.getShopList() != null) {
				List<Shop> list = userPkg.getShopList();
				// Categories are built only while the adapter is empty; later runs only move the
				// selected flag to the given position.
				if (categoryAdapter.isEmpty()) {
					Map<Integer, MutiPkgShopCategory> map = new HashMap<Integer, MutiPkgShopCategory>();
					// Key 0 is the "All" entry, counting every shop. For example, shops in
					// categories 3, 3 and 5 give All=3, 3→2 and 5→1. A shop whose category is 0
					// falls into the All entry and increases its count.
					map.put(0, new MutiPkgShopCategory("全部", list.size(), 0, true));
					for (Shop shop : list) {
						if (map.get(shop.getCategory()) != null) {
							MutiPkgShopCategory category = map.get(shop.getCategory());
							category.setNum(category.getNum() + 1);
						} else {
							map.put(shop.getCategory(), new MutiPkgShopCategory(shop.getCategoryName(), 1, shop
									.getCategory()));
						}
					}
					// Entries are added in HashMap iteration order, which Java does not specify,
					// so grid positions follow that order rather than category ids.
					for (Map.Entry<Integer, MutiPkgShopCategory> entry : map.entrySet()) {
						categoryAdapter.addItem(entry.getValue());
					}
				} else {
					// Exactly one item, the one at position, ends up selected; all the others are
					// cleared.
					for (int i=0; i<categoryAdapter.getCount(); i++){
						if (i == position) {
							categoryAdapter.getItem(i).setSelected(true);
						}else{
							categoryAdapter.getItem(i).setSelected(false);
						}
					}
				}
				// The shop grid is rebuilt from scratch: all shops when category is 0, otherwise
				// only those whose category equals the chosen id.
				adapter.clear();
				if (category == 0) {
					adapter.addAll(list);
				} else {
					for (Shop shop : list) {
						if (shop.getCategory() == category) {
							adapter.addItem(shop);
						}
					}
				}
			}
			// Both adapters are filled above, on the UI thread, and the grids told of it here.
			adapter.notifyDataSetChanged();
			categoryAdapter.notifyDataSetChanged();
		}

	}
}
