/*
 * Shows a centered, untitled dialog when the wheel reports no draws left, with looping light and
 * cat animations and three buttons. The share button opens a WeiXinFragment with fixed text and
 * registers a callback on CatchApplication. When that callback fires, GetUserTask calls
 * APIClient.shareForPoint in the background. On result code 1 it toasts the server's message and
 * closes this dialog. The close button also clears the application's isStart flag so the wheel
 * accepts another spin.
 */
package com.jallario.igisfirst.turntable;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

public class NoCountRewardFragment extends DialogFragment implements
		View.OnClickListener {
	private ImageView bg_cat;
	private ImageView bg_light;
	private TextView btn_look;
	private TextView share;
	private ImageView close;
	private WeiXinFragment weiXinFragment;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Touching outside cannot dismiss it, so the dialog closes only through its buttons or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// requestFeature has to run before the dialog's content is set, which the fragment does
		// later, or the window throws.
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
				R.layout.fragment_nocount_reward, container, false);
		bg_cat = (ImageView) view.findViewById(R.id.bg_cat);
		bg_light = (ImageView) view.findViewById(R.id.bg_light);
		// The casts assume the layout gives both images animation-list drawables; any other
		// drawable throws ClassCastException here.
		AnimationDrawable imageLight = (AnimationDrawable) bg_light
				.getDrawable();
		imageLight.start();
		AnimationDrawable imageCat = (AnimationDrawable) bg_cat.getDrawable();
		imageCat.start();
		btn_look = (TextView) view.findViewById(R.id.btn_look);
		share = (TextView) view.findViewById(R.id.btn_share);
		close = (ImageView) view.findViewById(R.id.close);
		btn_look.setOnClickListener(this);
		close.setOnClickListener(this);
		share.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		if (v == share) {
			weiXinFragment = new WeiXinFragment();
			if (!weiXinFragment.isAdded()) {
				weiXinFragment
						.setMsg("大转盘分享好友、朋友圈的文案统一用：天天都有免费奖品拿，还不快到我碗里来？",
								"大转盘分享好友、朋友圈的文案统一用：天天都有免费奖品拿，还不快到我碗里来？",
								null, 3);
				weiXinFragment.show(getActivity()
						.getSupportFragmentManager(), "weiXinDialog");
				// The callback is stored on the application rather than handed to the share
				// dialog, so whatever later invokes it starts this fragment's point request.
				CatchApplication.setCallBackListener(new OnCallBackListener() {

					@Override
					public void callBack() {
						new GetUserTask().execute();
					}
				});
			}
		} else if (v == btn_look) {
			dismiss();// 游戏结束后返回列表界面

		} else if (v == close) {
			// dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
			// activity has saved its state; isStart is reset after it so another spin is accepted.
			dismissAllowingStateLoss();
			CatchApplication application = (CatchApplication) getActivity()
					.getApplication();
			application.setIsStart(false);// 游戏结束
		}
	}

	class GetUserTask extends AsyncTask<String, Integer, Result<Boolean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result<Boolean> doInBackground(String... params) {

			Result<Boolean> result = null;
			try {
				result = APIClient.shareForPoint();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<Boolean> result) {
			super.onPostExecute(result);
			// A null result means the request threw; any code other than 1 is reported as the same
			// network error.
			if (result != null) {
				if (result.getResult() == 1) {
					ToastUtil.toast(result.getMsg());
					dismiss();
				} else {
					ToastUtil.toast("网络异常,请重试");
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}
}
