/*
 * Lists the red-packet events of one shop. The shop id arrives through getBundle's extras.
 * initData and the footer's reload button both call loadData, which runs GetPkgShopListTask to
 * fetch the shop's packet data. The result fills the adapter and the header's shop name and winner
 * count, and the footer switches between loading, no-data, reload and hidden. Tapping a row opens
 * ShopPkgEventDetailActivity with that row's event id.
 */
package com.jallario.igisfirst.pkg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.PkgShop;
import com.jallario.igisfirst.bean.ShopPkgBean;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

public class ShopPkgEventListActivity extends BaseFrontActivity implements
		View.OnClickListener {
	ImageButton btnBack;
	TextView tvTitle;

	TextView shopName;
	TextView uesCount;

	ListView lvList;
	ShopPkgEventListAdapter adapter;

	Footer footer;

	public static Bundle getBundle(String shopId) {
		Bundle bundle = new Bundle();
		bundle.putString("shopId", shopId);
		return bundle;
	}

	String shopId;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_pkg_event_list);
		// Read once. Every later reload requests this same shop.
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new FinishListener());

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("店铺红包");

		shopName = (TextView) findViewById(R.id.shopName);
		uesCount = (TextView) findViewById(R.id.uesCount);

		lvList = (ListView) findViewById(R.id.list);
		adapter = new ShopPkgEventListAdapter(this);

		footer = new Footer(this);
		// The footer is added before setAdapter, which older Android versions require. Passing
		// false for isSelectable keeps taps on the footer from reaching the item click listener.
		lvList.addFooterView(footer.getFooter(), null, false);

		lvList.setAdapter(adapter);
		btnBack.setOnClickListener(this);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header is added, so the clicked position indexes the adapter directly.
				ShopPkgBean shopPkg = adapter.getItem(position);

				// The numeric event id is turned into a string, because the detail screen reads a
				// string extra.
				Bundle bundle = ShopPkgEventDetailActivity.getBundle(""
						+ shopPkg.getPacketEventId());

				Intent intent = new Intent(ShopPkgEventListActivity.this,
						ShopPkgEventDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	/**
	 * Shared by the first load and the footer's reload button.
	 */
	void loadData() {
		new GetPkgShopListTask().execute();
	}

	@Override
	public void initData() {
		loadData();
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			finish();
		}
	}

	class GetPkgShopListTask extends
			AsyncTask<String, Integer, Result<PkgShop>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows both the footer's own loading state and the activity-wide indicator. Only the
			// activity indicator is dismissed in onPostExecute, because the footer is switched to
			// another state there.
			footer.showLoading();
			showLoading();
		}

		@Override
		protected Result<PkgShop> doInBackground(String... params) {
			Result<PkgShop> result = null;
			try {
				result = APIClient.getShopPacketDetail(shopId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<PkgShop> result) {
			super.onPostExecute(result);
			dismissLoading();
			// Only a result carrying both data and a packet list counts as success. Anything else,
			// including a server error, is shown as a network failure with a reload option.
			if (result != null && result.getData() != null
					&& result.getData().getPacketList() != null) {
				adapter.addAll(result.getData().getPacketList());
				adapter.notifyDataSetChanged();

				shopName.setText(result.getData().getShopName() + "");
				uesCount.setText(result.getData().getWinnerCount() + "");

				// A successful but empty list shows the no-data footer; otherwise the footer is
				// hidden.
				if (adapter.getCount() == 0) {
					footer.showNoData();
				} else {
					footer.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
				// The reload button is offered only on this failure path, so items are added to
				// the adapter only after a successful response.
				footer.showReload();
			}
		}
	}
}
