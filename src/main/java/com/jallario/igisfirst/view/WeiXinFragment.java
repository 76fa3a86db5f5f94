/*
 * A bottom-anchored sharing dialog with circle, friend and cancel buttons. The title, description,
 * id and type set by setMsg are handed to the WeiXinUtil singleton at click time. The circle
 * button passes true and the friend button passes false as the first argument. Only the friend
 * button checks isWXAppInstalled first and shows a toast if it returns false. Every button closes
 * the dialog. setMsg should be called before a share click; otherwise null strings and type 0 are
 * passed on.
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

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.util.weixin.WeiXinUtil;
import com.dortanor.library.utils.ToastUtil;

/**
 * 微信分享
 */
public class WeiXinFragment extends DialogFragment {
	private int type;

	private CallBack callback;

	private WeiXinUtil weiUtil;
	
	private String title;
	
	private String description;
	
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
		// The WeiXinUtil instance is fetched each time the view is built, using the current
		// activity.
		weiUtil = WeiXinUtil.getInstance(getActivity());
		
		View layout = inflater.inflate(R.layout.dialog_weixin_share, container, false);
		
		View btn_circle = layout.findViewById(R.id.btn_circle);
		View btn_friend = layout.findViewById(R.id.btn_friend);
		View btn_cancle = layout.findViewById(R.id.btn_cancle);
		
		btn_circle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No install check is made here, unlike the friend button.
				weiUtil.shareMsgCircle(true,title,description,id ,type);
				dismiss();
			}
		});
		
		
		btn_friend.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When isWXAppInstalled is false, nothing is shared and a toast is shown. The
				// dialog closes in both cases.
				if(weiUtil.isWXAppInstalled()){
					weiUtil.shareMsgCircle(false,title,description,id,type);
				}else{
					ToastUtil.toast("请先安装微信再分享到朋友圈!");
				}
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
	
	
	public void setCallBack(CallBack callback){
		this.callback = callback;
	}
	
	/**
	 * The fields are read when a button is clicked, not when the view is built, so calling this
	 * after the dialog is shown still affects the next share.
	 */
	public void setMsg(String title,String description,String id ,int type){
		this.title = title;
		this.description = description;
		this.id = id;
		this.type = type;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 设置Content前设定
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // this order
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window attributes and pins the dialog to the bottom of
		// the screen.
		lp.gravity = Gravity.BOTTOM; // 设置dialog的定位
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	
	public interface CallBack {
		public void sendCirecle( String pID);
		public void sendFriend( String pID);
	}
	

}
