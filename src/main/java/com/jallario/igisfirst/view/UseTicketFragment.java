/*
 * A dialog fragment that offers the user a ticket. It has use, cancel and close buttons. Use calls
 * the callback's setComment and then dismisses the dialog; cancel and close only dismiss it.
 * onCreateDialog sizes the window to two thirds of the screen width and half of the screen height,
 * reading both from the application object. event_id is stored and returned for the caller; the
 * fragment does not read it itself.
 */
package com.jallario.igisfirst.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;

/**
 * 使用红包提示
 */
public class UseTicketFragment extends DialogFragment {

	/** 活动id **/
	private String event_id;
	/**
	 * Set with setCallBack before the dialog is shown.
	 */
	private CallBack callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.view_use_ticket, container, false);
		ImageView btn_close = (ImageView)layout.findViewById(R.id.btn_close);
		Button btn_use = (Button)layout.findViewById(R.id.btn_use);
		Button btn_cancle = (Button)layout.findViewById(R.id.btn_cancle);
		
		btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		btn_use.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss is inside the null check, so without a callback the use button does
				// nothing and the dialog stays open.
				if(callback != null){
					callback.setComment();
					dismiss();
				}
			}
		});
		
		btn_close.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		
		
		return layout;
	}
	
	
	
	
	

	public String getEvent_id() {
		return event_id;
	}


	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}


	public void setCallBack(CallBack callback){
		this.callback = callback;
	}
	
	


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 设置Content前设定
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // this order
		// The cast requires the application to be a CatchApplication, or it throws
		// ClassCastException.
		int screenWidth = ((CatchApplication)getActivity().getApplicationContext()).getScreenWidth();
		int screenHeight = ((CatchApplication)getActivity().getApplicationContext()).getScreenHeight();
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER | Gravity.CENTER; // 设置dialog的定位
		// Integer division happens before the multiplication. A width of 1080 gives 360 × 2 = 720,
		// while 1000 gives 333 × 2 = 666. A height of 1920 gives 960.
		lp.width = screenWidth/3*2;
		lp.height = screenHeight/2;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	
	public interface CallBack {
		public void setComment();
		public void setShare();
	}
	

	

}
