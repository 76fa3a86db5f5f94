/*
 * Second step of password reset: shows the phone number passed from the previous screen, lets the
 * user enter the SMS code or ask for a new one, and opens ForgetPwdActivity once the server
 * accepts the code. A 60-second MyCountimer starts as soon as the view is built, because the
 * previous screen has just sent a code, and starts again after each successful resend. While it
 * runs, the resend button is disabled and shows the remaining seconds. CheckCodeTask and
 * SendCodeTask run their API calls on worker threads and report back through toasts or navigation.
 */
package com.jallario.igisfirst.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

public class ForgetPwdCodeActivity extends BaseFrontActivity implements
		View.OnClickListener {

	private Context context;
	private Button btn_code;
	private Button btn_next;
	private TextView txt_phone;
	private EditText edit_code;
	private String phone;
	private String code;
	/**
	 * Countdown length in milliseconds, used for the first timer and for each resend; with the
	 * 1000 ms interval this gives about one tick per second.
	 */
	long intCountDownTime = 60000;

	public static Bundle getBundle(final String phone) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		return bundle;
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpwd_code);
		context = this;
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView descTitle = (TextView) findViewById(R.id.title);
		descTitle.setText("请输入验证码");
		Intent intent = getIntent();
		// The phone comes only from the intent extra set by getBundle; it is shown read-only and
		// reused by both tasks.
		phone = intent.getStringExtra("phone");
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_phone.setText(phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		MyCountimer time = new MyCountimer(intCountDownTime, 1000); // 需要显示的时间，和间隔时间
		time.start();
	}

	class MyCountimer extends CountDownTimer {

		public MyCountimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 计时完毕触发
		 */
		@Override
		public void onFinish() {
			btn_code.setText("获取验证码");
			btn_code.setEnabled(true);
		}

		/**
		 * 计时过程显示
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (intCountDownTime > 0) {
				btn_code.setEnabled(false);
				// The label is rebuilt on every tick from millisUntilFinished, so the button text
				// counts down with the timer.
				String event_count_down_time = TimeUtil.formatLongToTimeStr(millisUntilFinished, "ss秒") + "后重发";
				if (millisUntilFinished > 0){
					btn_code.setText("(" + Html.fromHtml(event_count_down_time) + ")");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The code is read on every click, including resend clicks, so CheckCodeTask always sees
		// the latest input.
		code = edit_code.getEditableText().toString().trim();
		if (v == btn_next) {
			if(TextUtils.isEmpty(code)){
				ToastUtil.toast("请输入正确的验证码");
			} else {
				CheckCodeTask task = new CheckCodeTask();
				task.execute();
			}
		}else if (v == btn_code) {
			// The phone is checked again here because it came from the intent; 11 characters is
			// the same length rule that the phone screen enforces.
			if (TextUtils.isEmpty(phone)||phone.length()!=11) {
				ToastUtil.toast("请输入正确的手机号");
				return;
			} else {
				SendCodeTask task = new SendCodeTask();
				task.execute();
			}
		}
	}
	
	@Override
	public void initData() {
	}

	class CheckCodeTask extends AsyncTask<String, Integer, Result<Boolean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<Boolean> doInBackground(String... params) {
			Result<Boolean> result = null;
			try {
				result = APIClient
						.checkCodeForReset(phone, code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Boolean> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null) {
				// A reply with a non-success code shows the server's message; only a null result,
				// from an exception or no reply, shows the network-error toast.
				if (result.getResult() == Result.RESULT_SUCCESS) {
					Intent intent = new Intent(context, ForgetPwdActivity.class);
					Bundle bundle = ForgetPwdActivity.getBundle(phone);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}
	
	class SendCodeTask extends AsyncTask<String, Integer, Result<Boolean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<Boolean> doInBackground(String... params) {
			Result<Boolean> result = null;
			try {
				result = APIClient.regcode(phone, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Boolean> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("短信发送成功");
					// A new timer is started for each successful send, which disables the resend
					// button again until it finishes.
					MyCountimer time = new MyCountimer(intCountDownTime, 1000);
					time.start();
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}

}
