/*
 * Shows a fixed about-us screen; all setup happens in prepareCreated, which sets the layout and
 * title and attaches a FinishListener to the back button, while initView and initData are left
 * empty.
 */
package com.jallario.igisfirst.user;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.dortanor.library.utils.FinishListener;

public class AboutUsActivity extends BaseFrontActivity {

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_aboutus);
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView)findViewById(R.id.title)).setText(R.string.text_aboutus_title);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

}
