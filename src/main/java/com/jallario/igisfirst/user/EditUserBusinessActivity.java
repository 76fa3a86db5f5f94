/*
 * Lets the signed-in user pick business areas from grouped lists and submit them. initView fills
 * the adapter with one District per search business condition, using the user's saved
 * comma-separated business codes, then shows the current picks. Each change of selection rebuilds
 * selectedBusList from the adapter's Business flags and redraws up to three chips. Tapping a chip
 * clears that pick. The submit button sends the picks through UpdateInfoTask, and a success
 * replaces the stored user and closes the screen.
 */
package com.jallario.igisfirst.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Business;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.District;
import com.jallario.igisfirst.bean.User;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditUserBusinessActivity extends BaseFrontActivity implements
		View.OnClickListener {

	TextView selectBusiness1;
	TextView selectBusiness2;
	TextView selectBusiness3;
	TextView btn_right;
	ImageButton btn_back;
	ListView list;
	
	UserBusinessListAdapter adapter;

	/**
	 * Rebuilt from the adapter's select flags by getSelectList, in district order and then list
	 * order. Each chip index matches a position here.
	 */
	List<Business> selectedBusList;
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_business);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right = (TextView) findViewById(R.id.btn_right);
		
		btn_right.setText("提交");
		btn_right.setVisibility(View.VISIBLE);
		
		TextView title = (TextView) findViewById(R.id.title);
		selectedBusList = new ArrayList<Business>();
		title.setText("编辑商圈");
	}

	@Override
	public void initView() {
		selectBusiness1 = (TextView) findViewById(R.id.selectBusiness1);
		selectBusiness2 = (TextView) findViewById(R.id.selectBusiness2);
		selectBusiness3 = (TextView) findViewById(R.id.selectBusiness3);
		list = (ListView)findViewById(R.id.list);
		adapter = new UserBusinessListAdapter(this);
		Log.i("test", CatchApplication.getUser_2().getBusiness() + "商圈");
		// Defaults to one empty code when the user has no saved business, so District always gets
		// an array.
		String[] ar = {""};
		if(CatchApplication.getUser_2().getBusiness() != null){
			ar = CatchApplication.getUser_2().getBusiness().split(",");
		}
		// the first condition is skipped
		int index = 0;
		for(Condition condition : CatchApplication.getCategorySearch().getBusiness()){
			// index moves from zero to one only on the first condition, so every later condition
			// gets a District.
			if(index > 0){
				District dis = new District(condition, ar);
				adapter.addItem(dis);
			}else{
				index ++;
			}
		}
		list.setAdapter(adapter);
		selectBusiness1.setOnClickListener(this);
		selectBusiness2.setOnClickListener(this);
		selectBusiness3.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		getSelectList();
		onGridItemClick();
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Counts selected businesses across every district the same way getSelectList collects them.
	 */
	int getSelectCount(){
		int i = 0;
		for(District dis : adapter.getList()){
			for(Business bus : dis.getBusList()){
				if(bus.isSelect()){
					i++;
				}
			}
		}
		return i;
	}
	
	void getSelectList(){
		selectedBusList.clear();
		for(District dis : adapter.getList()){
			for(Business bus : dis.getBusList()){
				if(bus.isSelect()){
					selectedBusList.add(bus);
				}
			}
		}
	}

	
	/**
	 * Hides all three chips first, so a chip whose pick is gone disappears. With five picks, only
	 * the first three names are shown. The adapter is told to redraw so its items show the new
	 * flags.
	 */
	void onGridItemClick(){
		getSelectList();
		selectBusiness1.setVisibility(View.GONE);
		selectBusiness2.setVisibility(View.GONE);
		selectBusiness3.setVisibility(View.GONE);
		
		if(selectedBusList.size() > 0){
			Business bus = selectedBusList.get(0);
			selectBusiness1.setText(bus.getName());
			selectBusiness1.setVisibility(View.VISIBLE);
		}
		if(selectedBusList.size() > 1){
			Business bus = selectedBusList.get(1);
			selectBusiness2.setText(bus.getName());
			selectBusiness2.setVisibility(View.VISIBLE);
		}
		if(selectedBusList.size() > 2){
			Business bus = selectedBusList.get(2);
			selectBusiness3.setText(bus.getName());
			selectBusiness3.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Finds a business by code in the current picks. Returns its position, or -1 when no pick has
	 * that code.
	 */
	int getSelectIndex(String code){
		int i = 0;
		for(Business bus : selectedBusList){
			if(bus.getCode().equals(code)){
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// Each chip clears the pick at its own position. The size check stops a tap on a stale
		// chip from reading past the list.
		if (v == selectBusiness1) {
			if (selectedBusList.size() > 0) {
				selectedBusList.get(0).setSelect(false);
				onGridItemClick();
			}
		} else if (v == selectBusiness2) {
			if (selectedBusList.size() > 1) {
				selectedBusList.get(1).setSelect(false);
				onGridItemClick();
			}
		} else if (v == selectBusiness3) {
			if (selectedBusList.size() > 2) {
				selectedBusList.get(2).setSelect(false);
				onGridItemClick();
			}
		} else if (v == btn_right) {
			// The argument is not read. The task builds its payload from selectedBusList.
			new UpdateInfoTask().execute("");
		} else if (v == btn_back) {
			finish();
		}
	}
	
	class UpdateInfoTask extends AsyncTask<String, Integer, Result<User>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<User> doInBackground(String... params) {
			String business = "";
			String businessName = "";
			// Joins codes and names in the same order with commas between them. For picks with
			// codes A and B, business becomes "A,B". With no picks, both strings stay empty.
			for (int i = 0; i < selectedBusList.size(); i++) {
				Business bus = selectedBusList.get(i);
				business += bus.getCode();
				businessName += bus.getName();
				if (i < selectedBusList.size() - 1) {
					business += ",";
					businessName += ",";
				}
			}
			try {
				return APIClient.updateUserBusiness(business, businessName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A thrown exception ends as null, which onPostExecute shows as a network error.
			return null;
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					User user = result.getData();
					// Stores the returned user before the broadcast and the finish, so listeners
					// and later screens read the new business.
					CatchApplication.setUser(user);
					sendBroadcast(new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
					
					ToastUtil.toast(result.getMsg());
					finish();
				} else {
					// On a failed result, the screen stays open with the server message so the
					// user can try again.
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
			}

		}

	}
}
