/*
 * Shows a centred dialog offered when an event has no local cache. The cancel image and the
 * exercise button only dismiss it. The start button works once setEvent has supplied an event with
 * an id: it runs PrepareGrabEventTask for that id, and when the AfterPrepareListener fires it
 * opens DynamicModels with the id as "event_id" and dismisses. onCreateDialog sizes the window
 * from the screen dimensions held by CatchApplication.
 */
package com.jallario.igisfirst.view;

import android.app.Dialog;
import android.content.Intent;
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
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.more.DynamicModels;
import com.jallario.igisfirst.task.PrepareGrabEventTask;

/**
 * 本地没有缓存时弹出的框
 * 
 */
public class CacheFragment extends DialogFragment {
	private CallBack callback;
	private Event event;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_catch, container, false);
		ImageView btn_cancle = (ImageView) v.findViewById(R.id.btn_cancle);
		Button btn_start = (Button) v.findViewById(R.id.btn_start);
		Button btn_excise = (Button) v.findViewById(R.id.btn_excise);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下载完毕跳转到事件详细
				if (event != null && event.getId() != null) {// 防止IGIS传过来的事件为空
					PrepareGrabEventTask mTask = new PrepareGrabEventTask(
							getActivity(), event.getId());
					mTask.setAfterPrepareListener(new PrepareGrabEventTask.AfterPrepareListener() {
						@Override
						public void afterPrepare() {
							// Navigation and dismissal wait for this callback, so the dialog stays
							// visible while the task prepares the event.
							Intent i = new Intent(getActivity(),
									DynamicModels.class);
							i.putExtra("event_id", event.getId());
							startActivity(i);
							dismiss();
						}
					});
					mTask.execute();
				}
			}
		});
		btn_excise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();// 运动
			}
		});
		return v;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setCallBack(CallBack callback) {
		this.callback = callback;
	}

	public static interface CallBack {
		public void setShare();

		public void setComment(String edCol, String edRewardCode);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// requestFeature has to run before the dialog's content is added, which is why it is
		// called here rather than after onCreateView.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		int width = ((CatchApplication) getActivity().getApplicationContext())
				.getScreenWidth();
		int height = ((CatchApplication) getActivity().getApplicationContext())
				.getScreenHeight();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		// Integer division runs first: a 1080 by 1920 screen gives a 720 by 960 window.
		lp.width = width / 3 * 2;
		lp.height = height / 2;
		mDialog.getWindow().setAttributes(lp);
		return mDialog;
	}
}
