/*
 * Runs the first registration step: the user enters a phone number, asks for an SMS code, then
 * submits the code for checking. The send-code button checks that the number has 11 characters and
 * starts SendCodeTask, which calls APIClient.regcode off the main thread and, on success, starts a
 * one-minute countdown that keeps that button disabled. The next button checks the phone, a
 * non-empty code and the agreement flag, then runs CheckCodeTask; if the server accepts the code,
 * it opens RegisterPwdActivity with phone and code in the intent extras.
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
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

public class RegisterCodeActivity extends BaseFrontActivity implements View.OnClickListener {
	
	private Context context;
	
	private EditText edit_phone,edit_code;
	private Button btn_code, btn_next;
	private TextView btn_protocal;
	
	/**
	 * Starts true, and no code in this class changes it.
	 */
	private boolean agreeProtocal = true;
	
	/**
	 * Refreshed from the input fields at the start of every click; the background tasks read these
	 * fields later, so each request uses the values from the click that started it.
	 */
	private String code, phone;

	/**
	 * Countdown length in milliseconds: 1 * 60 * 1000 = 60000, that is 60 seconds, ticked every
	 * 1000 ms by the timer that SendCodeTask starts.
	 */
	long intCountDownTime = 1 * 60 * 1000;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_code);
		context = this;
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("请输入验证码");
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_protocal = (TextView)findViewById(R.id.btn_protocal);
		btn_protocal.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onClick(View v) {

		// Both fields are read on every click, including the protocol link, so phone and code
		// always hold the latest text before a task starts.
		phone = edit_phone.getEditableText().toString().trim();
		code = edit_code.getEditableText().toString().trim();

		if (v == btn_next) {
			// Only the trimmed length is checked: any 11 characters pass, and digits are not
			// enforced.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.toast("请输入正确的手机号");
			}else {
				if (TextUtils.isEmpty(code)) {
					ToastUtil.toast("请输入正确的验证码");
				} else {
					// Checks run in the order phone, code, agreement; the first one that fails
					// shows its toast, and no request is sent.
					if (!agreeProtocal) {
						ToastUtil.toast(R.string.text_allow_protocal_toast);
					}else {
						new CheckCodeTask().execute();
					}
					
				}

			}
		} else if (v == btn_code) {
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.toast("请输入正确的手机号");
			} else {
				new SendCodeTask().execute();
			}
		} else if (v == btn_protocal) {
			// Opens the agreement page in UrlGetActivity, passing a title and a URL as extras.
			Intent intent = new Intent(this, UrlGetActivity.class);
			intent.putExtra(UrlGetActivity.INTENT_TITLE, getString(R.string.text_user_protocal));
			intent.putExtra(UrlGetActivity.INTENT_URL, "http://203.0.113.1/wap/agreement.html");
			startActivity(intent);
		}
	}
	
	/**
	 * Requests an SMS code for the current phone. The loading view is shown before the call and
	 * dismissed after it; a null result stands for any exception thrown by the call.
	 */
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
				// The second argument is a fixed 1 for this registration flow.
				result = APIClient.regcode(phone, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Boolean> result) {
			super.onPostExecute(result);
			dismissLoading();
			// Null means the call threw, which is reported as a network error; a non-success
			// result shows the server's own message instead.
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("短信发送成功");
					MyCountimer countTimer = new MyCountimer(intCountDownTime, 1000);
					countTimer.start();
				}else
					ToastUtil.toast(result.getMsg());
			} else {
				ToastUtil.toast("网络异常");
			}
		}

	}
	
	/**
	 * Asks the server to verify the code for the phone and moves on to the password step only when
	 * the result is a success.
	 */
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
				result = APIClient.checkCode(phone, code);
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
					Intent it = new Intent(context, RegisterPwdActivity.class);
					// Building the extras through RegisterPwdActivity.getBundle keeps the keys the
					// same as the ones that activity reads in initData.
					Bundle bundle = RegisterPwdActivity.getBundle(phone, code);
					it.putExtras(bundle);
					startActivity(it);
				}else
					ToastUtil.toast(result.getMsg());
			} else {
				ToastUtil.toast("网络异常");
			}
		}

	}
	
	/**
	 * Drives the resend button during the countdown: each tick disables it and shows the seconds
	 * left, and onFinish restores the label and enables it again.
	 */
	class MyCountimer extends CountDownTimer {

		public MyCountimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_code.setText("获取验证码");
			btn_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (intCountDownTime > 0) {
				btn_code.setEnabled(false);
				// TimeUtil formats the remaining milliseconds with a seconds-only pattern, the
				// resend suffix is appended, and the text is parsed with Html.fromHtml before it
				// is wrapped in parentheses.
				String event_count_down_time = TimeUtil.formatLongToTimeStr(millisUntilFinished, "ss秒") + "后重发";
				if(millisUntilFinished > 0){
					btn_code.setText("("+Html.fromHtml(event_count_down_time)+")");
				}							
			}
		}
	}
}
