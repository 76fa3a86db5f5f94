/*
 * Shows the result of a draw in a dialog. The constructor packs grade name, product name and prize
 * type into the fragment arguments, and onCreateView reads them back, starts two frame animations
 * and fills in the texts. onClick uses the type read there to pick which reward screen the look
 * button opens, so clicks depend on the view having been built first.
 */
package com.jallario.igisfirst.turntable;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.user.UserPkgListActivity;
import com.jallario.igisfirst.user.UserRewardActivity;

/**
 * 获取奖励后显示
 */
public class GetRewardFragment extends DialogFragment implements View.OnClickListener
{
	private String gradeName;
	private String productName;
	private Integer type;      //0=谢谢惠顾   1=免费券  2=红包
	
	private ImageView bg_light, bg_cat,close;
	private TextView btn_look,txt_type;
	
	/** Used when the dialog is recreated; the prize comes back from the arguments. */
	public GetRewardFragment()
	{
	}
	
	public GetRewardFragment(String gradeName, String productName, Integer type) 
	{
		Bundle args = new Bundle();
		args.putString("gradeName", gradeName);
		args.putString("productName", productName);
		// putInt unboxes the Integer, so a null type throws a NullPointerException here.
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override  
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Taps outside the dialog do not close it; the close image or the look button ends it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// requestFeature has to run before any content is set, and onCreateDialog runs before the
		// view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A fresh LayoutParams replaces the window's attributes, and it only sets gravity to
		// centre the dialog.
		WindowManager.LayoutParams lp =  new  WindowManager.LayoutParams();
    	lp.gravity = Gravity.CENTER;
    	dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		gradeName = getArguments().getString("gradeName");
		productName = getArguments().getString("productName");
		type = getArguments().getInt("type");
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_get_reward, container, false);
		
		bg_light = (ImageView) view.findViewById(R.id.bg_light);
		bg_cat = (ImageView) view.findViewById(R.id.bg_cat);
		
		// The cast requires the layout to give this ImageView an animation-list drawable; any
		// other drawable throws ClassCastException.
		AnimationDrawable imageLight = (AnimationDrawable)bg_light.getDrawable();
		imageLight.start();
		
		AnimationDrawable imageCat = (AnimationDrawable)bg_cat.getDrawable();
		imageCat.start();
		
		bg_cat = (ImageView)view.findViewById(R.id.bg_cat);
		
		btn_look = (TextView) view.findViewById(R.id.btn_look);
		
		TextView gName = (TextView) view.findViewById(R.id.gradeName);
		TextView pName = (TextView) view.findViewById(R.id.productName);
		txt_type = (TextView) view.findViewById(R.id.txt_type);
		close = (ImageView) view.findViewById(R.id.close);
		
		gName.setText("恭喜获得" + gradeName);
		pName.setText(productName);
		
		//按钮
		btn_look.setOnClickListener(this);
		// For type 0, the button and its hint are hidden; a type outside 0 to 2 keeps the layout's
		// default hint text.
		if(type == 0)
		{
			btn_look.setVisibility(View.GONE);
			txt_type.setVisibility(View.GONE);
		}
		else if(type == 1)
		{
			txt_type.setText("前往我的免费查看使用");
		}
		else if(type == 2)
		{
			txt_type.setText("前往我的红包查看使用");
		}
		close.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) 
	{
		 // Views are matched by identity against the ones stored in onCreateView.
		 if(v == btn_look)
		 {
			 if(type == 1)
			 {
				 Intent intent = new Intent(getActivity(),UserRewardActivity.class);
				 startActivity(intent);
			 }
			 else if(type == 2)
			 {
				 Intent intent = new Intent(getActivity(),UserPkgListActivity.class);
				 startActivity(intent);
			 }
			 // For a type other than 1 or 2, the button only dismisses.
			 dismiss();
		 }
		 else if(v == close)
		 {
			 dismiss();
		 }
	}
	
}
