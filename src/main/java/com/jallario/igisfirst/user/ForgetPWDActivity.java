/*
 * Resets a password by phone in two steps. Tapping the code button checks for an 11-character
 * phone and runs GetResetPwdCodeByPhoneTask, which calls APIClient.regcode. On success it makes
 * the password field and reset button visible and starts a countdown that keeps the code button
 * disabled. Tapping reset rereads phone, password and code, validates them, and runs
 * ResetPasswordByPhoneTask, which sends all three and finishes the screen on success. Both tasks
 * read the phone, pwd and regCode fields that onClick fills in, and they set isdoing while a
 * request is running.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.view.ClearEditText;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class ForgetPWDActivity extends BaseFrontActivity implements
		View.OnClickListener {
	ClearEditText edit_account;
	ClearEditText edit_password;
	ClearEditText edit_code;
	private Button btn_resetpwd;
	String phone;
	//验证码
	String regCode;
	/**
	 * Length of the resend countdown in milliseconds (60 seconds); onTick also reads it, but only
	 * to check that it is above zero.
	 */
	long intCountDownTime = 60 * 1000;
	String pwd;
	private Context context;
	private int fromType;
	
	private Button btn_yzm;
	protected boolean isdoing;
	boolean agreed;
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpwd);
		context = ForgetPWDActivity.this;
		
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView)findViewById(R.id.title)).setText(R.string.text_forgetpwd_title);
		
		edit_account = (ClearEditText) findViewById(R.id.edit_account);
		edit_password = (ClearEditText) findViewById(R.id.edit_password);
		edit_code = (ClearEditText) findViewById(R.id.edit_code);
		
		btn_resetpwd = (Button) findViewById(R.id.btn_resetpwd);
		btn_resetpwd.setOnClickListener(this);
		
		btn_yzm = (Button) findViewById(R.id.btn_code);
		btn_yzm.setOnClickListener(this);
		
		
		edit_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once 11 characters are typed, focus moves to the code field; only the length is
				// checked, not the content.
				phone = edit_account.getEditableText().toString().trim();
				if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
					edit_code.requestFocus();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			phone = edit_account.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(phone) && phone.length() == 11) {

				new GetResetPwdCodeByPhoneTask(context).execute();

			} else {
				ToastUtil.toast(R.string.text_error_phone_toast);// 号码输入有误
			}

			break;
			
		case R.id.btn_resetpwd:

			phone = edit_account.getEditableText().toString().trim();
			pwd = edit_password.getEditableText().toString().trim();
			regCode = edit_code.getEditableText().toString().trim();
			// Checks run in order and stop at the first failure: phone length, non-empty password,
			// password length of 6 to 20, then non-empty code. Example: a 5-character password
			// shows the format toast and sends nothing.
			if (!TextUtils.isEmpty(phone) && phone.length() == 11) {

				if (TextUtils.isEmpty(pwd)) {
					ToastUtil.toast(R.string.text_input_pwd_toast);// 请输入新密码
					return;
				}
				if (pwd.length() < 6 || pwd.length() > 20) {
					ToastUtil.toast(R.string.text_error_pwd_toast);// 密码格式6-20
					return;
				}

				if (TextUtils.isEmpty(regCode)) {
					ToastUtil.toast(R.string.text_getcode_toast);// 请输入正确的验证码。
					return;
				}

				new ResetPasswordByPhoneTask(context).execute();

			} else {
				ToastUtil.toast(R.string.text_error_phone_toast);// 号码输入有误
			}

			break;

		default:
			break;
		}

	}

	/**
	 * On a non-null result it shows the server message and finishes on RESULT_SUCCESS; on null,
	 * which happens when the call throws, it shows a generic reset-failure toast. In both cases
	 * isdoing goes back to false.
	 */
	private class ResetPasswordByPhoneTask extends
			CommonAsyncTask<com.dortanor.library.task.Result> {

		public ResetPasswordByPhoneTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(com.dortanor.library.task.Result result) {
			if (result != null) {
				ToastUtil.toast(result.getMsg());

				if (result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					ForgetPWDActivity.this.finish();
				}

			} else {
				ToastUtil.toast(R.string.text_resetpwd_failure);
			}
			isdoing = false;
		}

		@Override
		public com.dortanor.library.task.Result onDoInBackgroup() {
			// Set when the request starts and cleared in onAfterDoInBackgroup.
			isdoing = true;
			com.dortanor.library.task.Result result = null;
			try {
				result = APIClient.resetPasswordByPhone(phone, pwd,
						regCode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	private class GetResetPwdCodeByPhoneTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<Boolean>> {
		public GetResetPwdCodeByPhoneTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(com.dortanor.library.task.Result<Boolean> result) {
			if (result != null) {
				ToastUtil.toast(result.getMsg());
				if (result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					edit_password.setVisibility(View.VISIBLE);
					btn_resetpwd.setVisibility(View.VISIBLE);
					// Started only after the server accepts the code request, so a failed request
					// leaves the code button as it was; it ticks every 1000 ms for
					// intCountDownTime.
					MyCountimer countTimer = new MyCountimer(intCountDownTime,
							1000);
					countTimer.start();
				}
			} else {
				ToastUtil.toast(R.string.text_getcode_failure);
			}
			isdoing = false;
		}

		@Override
		public com.dortanor.library.task.Result<Boolean> onDoInBackgroup() {
			isdoing = true;
			com.dortanor.library.task.Result<Boolean> result = null;
			try {
				result = APIClient.regcode(phone, 2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Controls the code button during the wait. Each tick disables it and shows the time left in
	 * parentheses, and onFinish restores the get-code label and enables it again.
	 */
	class MyCountimer extends CountDownTimer {

		public MyCountimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yzm.setText(R.string.text_getcode);
			btn_yzm.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			long countDownTime = intCountDownTime;// 倒计时时间
			if (countDownTime > 0) {
				btn_yzm.setEnabled(false);

				// The remaining milliseconds are formatted by TimeUtil with the pattern "ss" and
				// then wrapped in parentheses, so a formatted "42" becomes the label (42).
				String event_count_down_time = TimeUtil.formatLongToTimeStr(
						millisUntilFinished, "ss");// 时间格式化

				if (millisUntilFinished > 0) {
					// Html.fromHtml returns a Spanned, and the string concatenation uses its plain
					// text.
					String btnText = "(" + Html.fromHtml(event_count_down_time)
							+ ")";
					btn_yzm.setText(btnText);
				}

			}

		}

	}

}
