/*
 * Screen that joins the BaseFrontActivity lifecycle and registers as both a click listener and a
 * SimpleFragment.CallBack, though none of its methods set a layout or act on input.
 */
package com.jallario.igisfirst.user;

import android.os.Bundle;
import android.view.View;

import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.view.SimpleFragment;

public class DistrictActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack {

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
	
	//选择地区后的回调
	@Override
	public void setEnsure(String result) {

	}

	@Override
	public void onClick(View v) {
		

	}
}
