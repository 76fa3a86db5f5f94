/*
 * Lets the user choose a city. initData fetches the list from APIClient in the background while
 * the loading dialog shows. On success the whole list is cached in CatchApplication, sorted by
 * code and split into open cities (state 2, the hot list) and other cities (state 0, the normal
 * list). Picking an open city, either from the hot list or by tapping the located city name, saves
 * it through CatchApplication.setCity, sets result code 1 and finishes.
 */
package com.jallario.igisfirst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.view.NoScrollListView;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityListActivity extends BaseFrontActivity implements View.OnClickListener{
	private CityListAdapter hAdapter;
	private CityListAdapter adapter;
	private NoScrollListView hotCityList;
	private NoScrollListView normalCityList;
	private TextView cityName;
	private TextView btn_back;
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_list);
	}

	@Override
	public void initData() {
		new GetCityListTask().execute();
	}
	
	@Override
	public void initView() {
		hotCityList=(NoScrollListView) findViewById(R.id.hot_list);
		btn_back=(TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		hAdapter=new CityListAdapter(this);
		hotCityList.setAdapter(hAdapter);
		hotCityList.setOnItemClickListener(new CityListOnItemClick());
		
		normalCityList=(NoScrollListView) findViewById(R.id.normal_list);
		adapter=new CityListAdapter(this);
		normalCityList.setAdapter(adapter);
		cityName=(TextView) findViewById(R.id.cityName);
		cityName.setOnClickListener(this);
		// Without a location fix the label shows a fixed city name, and tapping it does nothing
		// because onClick also requires a location.
		if(CatchApplication.mLocation==null){
			cityName.setText("南京市");
		}else{
			cityName.setText(CatchApplication.mLocation.getCity());
		}
	}
	
	class CityListOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Only the hot list has a click listener, so pos indexes hAdapter; a city whose state
			// is not 2 is ignored.
			City city=(City) hAdapter.getItem(pos);
			if(city.getState()==2){
				CatchApplication.setCity(city);
				CityListActivity.this.setResult(1);
				finish();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v==btn_back){
			finish();
		}else if(v==cityName && CatchApplication.mLocation!=null){
			// A tap on the located city chooses it when it is one of the open cities.
			String locCity=CatchApplication.mLocation.getCity();
			for(int i=0;i<hAdapter.getCount();i++){
				City city=(City) hAdapter.getItem(i);
				// Matching is by substring, so a located name such as "南京市" selects a city named
				// "南京".
				if(locCity.indexOf(city.getName())!=-1){
					CatchApplication.setCity(city);
					setResult(1);
					finish();
					return;
				}
			}
			// Reached only when no open city's name appears in the located city name.
			ToastUtil.toast(R.string.text_no_event_incity);
		}
	}
	
	
	public class GetCityListTask extends AsyncTask<String, Integer, Result<ResultList<City>>>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<ResultList<City>> doInBackground(String... params) {
			Result<ResultList<City>> result = null;
			try {
				// An exception is printed and leaves the result null, which onPostExecute reports
				// as a network error.
				result = APIClient.getCity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<ResultList<City>> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null && result.getData() != null && result.getData().getList() != null) {
				ArrayList<City> list=result.getData().getList();
				// The list is cached before sorting, so the stored JSON keeps server order, while
				// the static copy is this same list object and ends up sorted.
				CatchApplication.setCacheCitys(list);
				Collections.sort(list, new Comparator<City>() {
					@Override
					public int compare(City s1, City s2) {
						return s1.getCode().compareTo(s2.getCode());
					}
				});
				
				// Cities whose state is neither 0 nor 2 appear in neither list; items are appended
				// to the adapters, which are not cleared first.
				for(City city:list){
					if(city.getState().intValue()==0){
						adapter.addItem(city);
					}
				}
				for(City city:list){
					if(city.getState().intValue()==2){
						hAdapter.addItem(city);
					}
				}
				adapter.notifyDataSetChanged();
				hAdapter.notifyDataSetChanged();
			}else{
				ToastUtil.toast("网络异常,请重试");
			}
			
			
		}

	}

}
