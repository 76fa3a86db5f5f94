/*
 * A dialog fragment that shows a title, a message, a confirm button and a cancel button. Each of
 * these is hidden when its text is null or empty. Callers set the texts with setMessageStr and the
 * listener with setCallBack before the dialog is shown, because onCreateView reads them once when
 * it builds the layout. Confirm passes the trimmed title text to the callback and closes the
 * dialog; cancel only closes it. The type value is only stored for the caller to read back.
 */
package com.jallario.igisfirst.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;

/**
 * 简单对话框
 */
public class SimpleFragment extends DialogFragment {
	/**
	 * These four strings drive the layout. An empty or null value hides its view.
	 */
	String title;
	String msg;
	String ensure_msg;
	String cancle_msg;
	int resTitle;
	int resMsg;
	int resEnsureMsg;
	int resCancleMsg;

	/** 类型可以用来区分几个不同的调用 **/
	private int type;

	/**
	 * May be null, in which case confirm just closes the dialog.
	 */
	private CallBack callback;
	
	public SimpleFragment() {
		// Clears all four texts, so a dialog shown without setMessageStr has every view hidden.
		setMessageStr(null, null, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.view_clear, container, false);
		final TextView text_title = (TextView)layout.findViewById(R.id.text_title);
		final TextView text_msg = (TextView)layout.findViewById(R.id.text_msg);
		TextView btn_ensure = (TextView)layout.findViewById(R.id.btn_ensure);
		TextView btn_cancle = (TextView)layout.findViewById(R.id.btn_cancle);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the title.
		if(!TextUtils.isEmpty(title)){
			text_title.setText(title);
			text_title.setVisibility(View.VISIBLE);
		}else{
			text_title.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(msg)){
			text_msg.setText(msg);
			text_msg.setVisibility(View.VISIBLE);
		}else{
			text_msg.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(ensure_msg)){
			btn_ensure.setText(ensure_msg);
			btn_ensure.setVisibility(View.VISIBLE);
		}else{
			btn_ensure.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(cancle_msg)){
			btn_cancle.setText(cancle_msg);
			btn_cancle.setVisibility(View.VISIBLE);
		}else{
			btn_cancle.setVisibility(View.GONE);
		}
		
		btn_ensure.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title text is sent, not the message body. For example, a title of " Clear "
				// reaches setEnsure as "Clear".
				String msg = text_title.getText().toString().trim();
				if(callback != null){
					callback.setEnsure(msg);
				}
				// The dialog is dismissed whether or not a callback is set.
				dismiss();
			}
		});
		
		btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});


		return layout;
	}
	
	
	public void setMessageStr(String title,String msg, String ensure_msg,String cancle_msg){
		this.title = title;
		this.msg = msg;
		this.ensure_msg = ensure_msg;
		this.cancle_msg = cancle_msg;
	}
	
	public void setCallBack(CallBack callback){
		this.callback = callback;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 设置Content前设定
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // this order
		// A new LayoutParams replaces the window attributes. Gravity.CENTER OR-ed with itself is
		// still just CENTER.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER | Gravity.CENTER; // 设置dialog的定位
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	
	public interface CallBack {
		public void setEnsure(String message);
	}
	

}
