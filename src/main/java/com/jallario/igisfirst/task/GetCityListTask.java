/*
 * Fetches the city list with a plain AsyncTask and, back on the UI thread, stores a non-empty list
 * in CatchApplication's city cache. An empty list toasts a no-data message, and a missing result
 * or data toasts a network-error message.
 */
package com.jallario.igisfirst.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.ResultList;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;

public class GetCityListTask extends AsyncTask<String, Integer, Result<ResultList<City>>> {

	Activity activity;
	
	public GetCityListTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Result<ResultList<City>> doInBackground(String... arg0) {

		Result<ResultList<City>> result = null;
		try {
			result = APIClient.getCity();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", "0000");
		}
		return result;
	}
	@Override
	protected void onPostExecute(Result<ResultList<City>> result) {
		super.onPostExecute(result);
		// Skips all toasts and caching once the activity is finishing, so a closing screen gets no
		// message and the cache keeps its old list.
		if(activity.isFinishing())
			return;
		if (result != null && result.getData() != null) {
			ResultList<City> resultList = result.getData();
			ArrayList<City> citys = resultList.getList();
			Log.i("test", citys+"wuwuuwuwuwuw");
			if (citys == null || citys.isEmpty()) {
				ToastUtil.toast(R.string.text_no_data);
			} else {

				CatchApplication.setCacheCitys(citys);
			}

		} else {
			ToastUtil.toast("网络异常");
			
		}
	}
	
}
