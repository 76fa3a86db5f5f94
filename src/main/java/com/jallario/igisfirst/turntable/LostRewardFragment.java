/*
 * Dialog shown when nothing is won: a fixed layout with two animated background images, a button
 * and a close icon. onCreateDialog sets up a transparent, untitled, centred window that ignores
 * outside touches. onCreateView starts the animations and wires both controls to onClick, where
 * either one simply dismisses the dialog.
 */
package com.jallario.igisfirst.turntable;

import android.app.Dialog;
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

/**
 * 什么都没获取时显示
 */
public class LostRewardFragment extends DialogFragment implements View.OnClickListener
{
	private ImageView bg_light, bg_cat,close;
	private TextView btn_look;
	
	@Override  
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// With outside touches ignored, the button and close icon are the only ways out;
		// requestFeature is called here because it must precede adding content.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp =  new  WindowManager.LayoutParams();
    	lp.gravity = Gravity.CENTER;
    	dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_lost_reward, container, false);
		
		bg_cat = (ImageView)view.findViewById(R.id.bg_cat);
		bg_light = (ImageView)view.findViewById(R.id.bg_light);
		
		// The layout must give both images AnimationDrawables, or these casts throw.
		AnimationDrawable imageLight = (AnimationDrawable)bg_light.getDrawable();
		imageLight.start();
		
		AnimationDrawable imageCat = (AnimationDrawable)bg_cat.getDrawable();
		imageCat.start();
		
		btn_look = (TextView) view.findViewById(R.id.btn_look);
		close = (ImageView) view.findViewById(R.id.close);
		
		//按钮
		btn_look.setOnClickListener(this);
		close.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) 
	{
		 if(v == btn_look)
		 {
			 dismiss();
		 }
		 else if(v == close)
		 {
			 dismiss();
		 }
	}
}
