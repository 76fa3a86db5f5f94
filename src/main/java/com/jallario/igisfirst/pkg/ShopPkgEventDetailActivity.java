/*
 * Shows one red-packet event for a shop and lets a logged-in user claim it. Callers pass the event
 * id through getBundle's extras, prepareCreated reads it, initView binds the views, and initData
 * starts GetShopPkgDetail. That task's result fills the screen and stores shopPkg and shop. The
 * claim, phone, map and shop-detail clicks all read those two fields, so before the load succeeds
 * they show a toast or do nothing. Claiming runs GetShopPkg with the same event id, and on success
 * it relabels the button and sends an update broadcast.
 */
package com.jallario.igisfirst.pkg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.ShopPkgBean;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.util.MapUtil;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

public class ShopPkgEventDetailActivity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {

	public static final String INTENT_PKGEVENT_ID = "intent_pkgevent_id";

	ImageButton btnBack;

	TextView faceValue;
	TextView name;
	TextView shopAddress;
	TextView rule;
	TextView ableDate;
	TextView totalCount;
	TextView remainCount;
	TextView isGet;
	TextView shopDistance;
	TextView useNotice;
	TextView shopInfo;

	/**
	 * Event details from the last successful detail load; null until then, which is why the claim
	 * handler checks it.
	 */
	ShopPkgBean shopPkg;

	ImageView phone;

	TextView tvTitle;

	/**
	 * First shop of shopPkg's shop list, set in GetShopPkgDetail; the phone, map and shop-detail
	 * clicks read it.
	 */
	Shop shop;

	/**
	 * One dialog instance is reused for every phone tap; its confirm callback arrives in
	 * setEnsure.
	 */
	SimpleFragment telFragment;

	String eventId;

	/**
	 * The key "eventId" has to match the key read in prepareCreated, or eventId ends up null.
	 */
	public static Bundle getBundle(String eventId) {
		Bundle bundle = new Bundle();
		bundle.putString("eventId", eventId);
		return bundle;
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_pkg_detail);
		telFragment = new SimpleFragment();
		telFragment.setCallBack(this);
		// Read once here and used unchanged by both the detail request and the claim request.
		eventId = getIntent().getStringExtra("eventId");
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		phone = (ImageView) findViewById(R.id.phone);
		phone.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("红包活动详情");

		faceValue = (TextView) findViewById(R.id.faceValue);
		name = (TextView) findViewById(R.id.name);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		rule = (TextView) findViewById(R.id.rule);
		ableDate = (TextView) findViewById(R.id.ableDate);
		totalCount = (TextView) findViewById(R.id.totalCount);
		remainCount = (TextView) findViewById(R.id.remainCount);
		isGet = (TextView) findViewById(R.id.isGet);

		shopAddress = (TextView) findViewById(R.id.shopAddress);
		shopDistance = (TextView) findViewById(R.id.shopDistance);
		useNotice = (TextView) findViewById(R.id.useNotice);
		shopInfo = (TextView) findViewById(R.id.shopInfo);

		isGet.setOnClickListener(this);
		shopDistance.setOnClickListener(this);
		name.setOnClickListener(this);
		shopInfo.setOnClickListener(this);
		shopAddress.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Loading the detail fills shopPkg and shop, which most click handlers depend on.
		new GetShopPkgDetail().execute();
	}

	@Override
	public void setEnsure(String tag) {
		// The tag the dialog passes back is treated as the number to dial.
		startActivity(IntentUtil.getCallIntent(tag));
	}

	@Override
	public void onClick(View view) {

		if (view == btnBack) {
			finish();
		} else if (view == phone) {
			if (shop != null && !TextUtils.isEmpty(shop.getPhone())) {
				try {

					// Skipping the show when the fragment is already added keeps a second quick
					// tap from showing the same dialog instance twice.
					if (!telFragment.isAdded()) {
						String curTel = shop.getPhone();
						telFragment.setMessageStr(curTel, null,
								getString(R.string.text_ensure),
								getString(R.string.text_cancle));
						telFragment.show(getSupportFragmentManager(),
								"telDialog");
					}

				} catch (Exception e) {

				}
			} else {
				ToastUtil.toast(R.string.text_no_tel_toast);
			}
		} else if (view == isGet) {
			// The login check comes first, so a logged-out user is sent to login even before the
			// details have loaded.
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				return;
			}

			// Before the detail load succeeds both fields are null and the tap is ignored.
			if (shopPkg != null && shop != null) {
				int totalCount = shopPkg.getTotalPacket();
				int isNum = shopPkg.getWinnerPacket();
				// Remaining packets are total minus claimed: total 10 and claimed 10 gives 0, so
				// the user sees "已抢完".
				int leaveCount = totalCount - isNum;

				// Already holding a packet is checked before sold-out, so a user who has one gets
				// the "check my packets" message even when none remain.
				if (shopPkg.getIsHave() > 0) {
					ToastUtil.toast("已领过,请到我的红包中查看");
				} else if (leaveCount == 0) {
					ToastUtil.toast("已抢完");
				} else {
					new GetShopPkg().execute();
				}
			}
		} else if (view == shopDistance || view == name) {
			// Name and distance open the map at the shop's coordinates, with its name and address
			// as the info window text.
			if (shop != null) {
				Intent intent = new Intent(this, MapDetailActivity.class);
				intent.putExtra("title", "商家地址");
				intent.putExtra("info_title", shop.getName());
				intent.putExtra("addr", shop.getAddress());
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("lng", shop.getLongitude());
				startActivity(intent);
			}
		} else if (view == shopInfo || view == shopAddress) {
			if (shop != null) {
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		}
	}

	/**
	 * Claims the event's packet on a background thread; a loading indicator covers the request.
	 */
	class GetShopPkg extends
			AsyncTask<String, Integer, Result<UserPkg>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<UserPkg> doInBackground(
				String... params) {
			Result<UserPkg> result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// error.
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
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("恭喜你抢到啦，请到我的红包列表里查看！");

					// On success only the button label changes here. The broadcast action lets
					// other listeners refresh the user's data.
					isGet.setText("已领取");
					Intent intent = new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
					sendBroadcast(intent);
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}

	/**
	 * Loads the event details and fills every view on the screen from them.
	 */
	class GetShopPkgDetail extends
			AsyncTask<String, Integer, Result<ShopPkgBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<ShopPkgBean> doInBackground(
				String... params) {
			Result<ShopPkgBean> result = null;
			try {
				result = APIClient.getShopPkgEventDetail(eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<ShopPkgBean> result) {
			super.onPostExecute(result);
			dismissLoading();
			// Three outcomes: a response that is not a success shows the server message, a success
			// fills the screen, and a null result (exception) shows a network error toast.
			if (result != null && result.getResult() != Result.RESULT_SUCCESS) {
				ToastUtil.toast(result.getMsg());
			} else if (result != null) {
				shopPkg = result.getData();
				faceValue.setText("￥" + shopPkg.getFaceValue());
				name.setText(shopPkg.getName());
				rule.setText(shopPkg.getRule());

				// Expire type 1 shows a fixed end date formatted from the int value of
				// getExpireDate. Any other type shows the number of valid days counted from the
				// claim.
				if (shopPkg.getExpireType() == 1) {
					ableDate.setText("有效期至"
							+ TimeUtil.toDateAndTime(shopPkg.getExpireDate().intValue()));
				} else {
					ableDate.setText("抢到起" + shopPkg.getExpireDays() + "日内有效！");
				}

				totalCount.setText("共" + shopPkg.getTotalPacket() + "份,剩余");

				// Same subtraction as the claim check: 20 total and 5 claimed displays "15".
				remainCount.setText((shopPkg.getTotalPacket() - shopPkg
						.getWinnerPacket())
						+ "");

				int totalCount = shopPkg.getTotalPacket();
				int isNum = shopPkg.getWinnerPacket();
				int leaveCount = totalCount - isNum;

				// The button has three states in this priority: already claimed, then some left,
				// then sold out. Only the first and last states switch to the red text and the
				// claimed background.
				if (shopPkg.getIsHave() > 0) {
					isGet.setText("已领");
					isGet.setTextColor(0xFFFF4C4C);
					isGet.setBackgroundResource(R.drawable.pkg_event_yl_bg);
				} else if (leaveCount > 0) {
					isGet.setText("领取");
				} else {
					isGet.setText("已领完");
					isGet.setTextColor(0xFFFF4C4C);
					isGet.setBackgroundResource(R.drawable.pkg_event_yl_bg);
				}

				// Only the first shop of the list is shown and kept for the click handlers.
				shop = (Shop) shopPkg.getShopList().get(0);
				shopAddress.setText(shop.getAddress());

				useNotice.setText(Html.fromHtml(shopPkg.getUseNotice()));

				double lat = shop.getLatitude();
				double lng = shop.getLongitude();

				// Coordinates of 0 are treated as unknown. Without a current location or usable
				// shop coordinates, shopDistance keeps its layout text.
				if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
					double mLat = CatchApplication.mLocation.getLatitude();
					double mLng = CatchApplication.mLocation.getLongitude();
					String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
					TextShowUtil.setText(shopDistance, distance);
				}

			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}
}
