/*
 * Shows a centered, untitled dialog with looping light and cat animations and the user's point
 * count read from CatchApplication.getUser_2. Its confirm button calls whatever OnCallBackListener
 * the host set and leaves dismissal to that host. The close button dismisses and clears the
 * application's isStart flag so the wheel accepts a new spin.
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
import com.jallario.igisfirst.CatchApplication;

public class UseCountRewardFragment extends DialogFragment implements
		View.OnClickListener {
	private ImageView bg_cat;
	private ImageView bg_light;
	private TextView btn_look;
	private ImageView close;
	private TextView count;
	/**
	 * Set by the host, possibly after show(); while null the confirm button does nothing.
	 */
	private OnCallBackListener onCallBackListener;

	public interface OnCallBackListener {
		void callBack();
	}

	public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
		this.onCallBackListener = onCallBackListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Outside touches are ignored so the user must confirm or close.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// requestFeature must come before the dialog's content is set, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams l = new WindowManager.LayoutParams();
		l.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(l);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_usecount_reward, container, false);
		bg_cat = (ImageView) view.findViewById(R.id.bg_cat);
		bg_light = (ImageView) view.findViewById(R.id.bg_light);
		// Both image drawables must be AnimationDrawable in the layout or these casts throw.
		AnimationDrawable imageLight = (AnimationDrawable) bg_light
				.getDrawable();
		imageLight.start();
		AnimationDrawable imageCat = (AnimationDrawable) bg_cat.getDrawable();
		imageCat.start();
		btn_look = (TextView) view.findViewById(R.id.btn_look);
		close = (ImageView) view.findViewById(R.id.close);
		count = (TextView) view.findViewById(R.id.count);
		// getUser_2 must return a user by the time the view is built, or this line throws
		// NullPointerException.
		count.setText(CatchApplication.getUser_2().getPoint());
		btn_look.setOnClickListener(this);
		close.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_look) {
			if (onCallBackListener != null) {
				onCallBackListener.callBack();
			}
		} else if (v == close) {
			dismiss();
			CatchApplication application = (CatchApplication) getActivity()
					.getApplication();
			// Clearing isStart after closing lets the spin button start a new request.
			application.setIsStart(false);
		}
	}
}
