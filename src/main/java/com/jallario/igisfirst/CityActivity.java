/*
 * Lets the user pick the current city, either from a list fetched from the server or by tapping
 * the device's located city. prepareCreated registers a receiver for location-success broadcasts,
 * and initView then builds the views and starts GetCityListTask, whose result fills the adapter
 * and the application-wide city cache. Tapping the located city matches it against that cache, so
 * it depends on the cache having been filled. Either choice is stored through
 * CatchApplication.setCity and closes the activity.
 */
package com.jallario.igisfirst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.igisfirst.view.NoScrollListView;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.adapter.CityAdapter;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.ResultList;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CityActivity extends BaseFrontActivity {
	private Context context;
	private TextView loc_city;
	private NoScrollListView list;
	private CityAdapter adapter;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in prepareCreated so the receiver does not stay registered
		// after the activity is gone.
		unregisterReceiver(locationSuccess);
	}
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		context=this;
		setContentView(R.layout.activity_city);
		registerReceiver(locationSuccess, new IntentFilter(
				"com.jallario.iGrabFirst.intent.action.LOCATION_SUCCESS"));
	}
	@Override
	public void initData() {
	}
	/**
	 * Writes to loc_city and adapter, which initView assigns, so it relies on initView having run
	 * before a broadcast arrives; without a location it falls back to the locating text.
	 */
	private BroadcastReceiver locationSuccess = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CatchApplication.mLocation != null) {
				String locCity = CatchApplication.mLocation.getCity();
				loc_city.setText(locCity);
				adapter.notifyDataSetChanged();
			} else {
				loc_city.setText(R.string.text_locationing);
			}
		}
	};

	@Override
	public void initView() {
		View city_top_layout = this.findViewById(R.id.city_top_layout);
		city_top_layout.setVisibility(View.VISIBLE);
		ImageButton btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title=(TextView) this.findViewById(R.id.title);
		title.setText(R.string.text_citychange_title);
		loc_city = (TextView) this.findViewById(R.id.loc_city);
		loc_city.setText(R.string.text_locationing);
		list = (NoScrollListView) this.findViewById(R.id.list);
		adapter = new CityAdapter(context);
		list.setAdapter(adapter);
		loc_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<City> cacheCitys = CatchApplication.getCacheCitys();
				// still locating, nothing to match yet
				if (CatchApplication.mLocation == null) {
					return;
				}
				// Matching is by substring, and the first cached city whose name occurs in the
				// located name wins: a located name "Springfield City" selects a cached
				// "Springfield".
				String locCity = CatchApplication.mLocation.getCity();
				boolean isExist=false;
				// With no cached list nothing happens at all, not even the no-event toast.
				if (cacheCitys != null) {
					for (int i = 0; i < cacheCitys.size(); i++) {
						City item = cacheCitys.get(i);
						String cName = item.getName();
						if (locCity.indexOf(cName) != -1) {
							City loc = cacheCitys.get(i);
							CatchApplication.setCity(loc);
							isExist=true;
							finish();
							break;
						}
					}
					if(!isExist){
						ToastUtil.toast(R.string.text_no_event_incity);
					}
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null item is ignored and the activity stays open.
				City city = (City) adapter.getItem(position);
				if (city != null) {
					CatchApplication.setCity(city);
					finish();
				}

			}
		});
		new GetCityListTask(context).execute();
	}

	class GetCityListTask extends CommonAsyncTask<Result<ResultList<City>>> {

		public GetCityListTask(Context context) {
			super(context);
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<ResultList<City>> taskResult) {
			// A null result, which onDoInBackgroup returns when any of its listed exceptions is
			// caught, is dropped without a message; only a missing or empty list shows the no-data
			// toast.
			if (taskResult != null && taskResult.getData() != null) {
				ResultList<City> result = taskResult.getData();
				ArrayList<City> citys = result.getList();
				if (citys != null && !citys.isEmpty()) {
					adapter.addAll(citys);
					adapter.notifyDataSetChanged();
					// Caching the list is what later lets a tap on loc_city find a match.
					CatchApplication.setCacheCitys(citys);
				} else {
					ToastUtil.toast(R.string.text_no_data);
				}
			}
			
		}

		@Override
		public Result<ResultList<City>> onDoInBackgroup() {
			try {
				return APIClient.getCityList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onNetworkUnavailable() {
			// The activity closes only when no rows have been loaded; rows already shown are kept.
			if(adapter.getList().isEmpty()){
				super.onNetworkUnavailable();
				finish();
			}
		}

	}
}
