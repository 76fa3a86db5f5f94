/*
 * Implements the registration form: phone, password, repeated password, SMS code and an optional
 * referrer phone. The code button checks phone and passwords, then runs `RegistercodeTask`. If the
 * server reports success, a 60-second `MyCountimer` keeps that button disabled and shows the time
 * left. The register button repeats those checks, also requires a code and protocol agreement, and
 * hands the values to `RegisterTask`. The string fields are filled in `onClick` and the text
 * watcher and are read later by the background task.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.task.RegisterTask;
import com.jallario.igisfirst.util.ColorFormatUtil;
import com.jallario.igisfirst.view.ClearEditText;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 *注册-----页面
 */
public class RegisterActivity extends BaseFrontActivity implements
		View.OnClickListener {
	// ------------------------------变量区------------------------------------------
	ClearEditText edit_account;
	ClearEditText edit_password;
	ClearEditText edit_repeat_password;
	ClearEditText edit_code;
	ClearEditText edit_recphone;
	/**
	 * 倒计时总时间,目前设成1分钟,单位是毫秒
	 */
	long intCountDownTime = (1 * 60)*1000;

	/**
	 * Written by the account watcher and by both button branches; `RegistercodeTask` reads it on
	 * its background thread.
	 */
	String phone;// 手机号
	String pwd;// 密码
	String repeat_pwd;// 重复密码
	String regCode;// 注册验证码
	String recphone;// 推荐人手机号
	// 获取验证码
	private Button btn_yzm;

	private TextView btn_protocal;

	boolean agreed;

	private int fromType;

	private Context context;

	protected boolean isdoing;

	// -----------------------------内部类区-------------------------------------------
	private class RegistercodeTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<Boolean>> {

		public RegistercodeTask(Context context) {
			super(context);
			// Sets the loading text resource that `CommonAsyncTask` uses while the request runs.
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(
				com.dortanor.library.task.Result<Boolean> result) {
			// Null means `onDoInBackgroup` caught an encoding exception; that case gets the
			// generic "get code failed" toast.
			if (result != null) {
				ToastUtil.toast(result.getMsg());
				if (result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {

					// The countdown starts only on `RESULT_SUCCESS`. Otherwise the server message
					// is toasted and the button stays enabled for another try.
					MyCountimer timer = new MyCountimer(intCountDownTime, 1000);
					timer.start();
				}
			} else {
				ToastUtil.toast(R.string.text_getcode_failure);
			}
			isdoing = false;
		}

		@Override
		public com.dortanor.library.task.Result<Boolean> onDoInBackgroup() {
			isdoing = true;
			com.dortanor.library.task.Result<Boolean> result;
			try {
				// Uses whatever `phone` held when the task started; it was validated in the
				// `btn_code` branch just before `execute`.
				result = APIClient.regcode(phone, 1);
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	class MyCountimer extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            总时长
		 * @param countDownInterval
		 *            间隔时间
		 */
		public MyCountimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Restores the "get code" label and re-enables the button once the 60 seconds have
			// passed.
			btn_yzm.setText(R.string.text_getcode);
			btn_yzm.setEnabled(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Checks the fixed total duration, not the remaining time, so with 60000 every tick
			// disables the button. The label wraps the remaining time, formatted with "ss秒" plus
			// "后重发", in parentheses.
			if (intCountDownTime > 0) {
				btn_yzm.setEnabled(false);
				String event_count_down_time = new StringBuilder().append(
						TimeUtil.formatLongToTimeStr(millisUntilFinished,
								"ss秒")).append("后重发").toString();
				if (millisUntilFinished > 0) {
					btn_yzm.setText("("
							+ Html.fromHtml(event_count_down_time) + ")");
				}
			}
		}
	}

	/**
	 * Starts true, so registration passes this check until the checkbox listener reports it
	 * unchecked.
	 */
	private boolean agreeProtocal = true;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_register);
		context = this;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_register);

		edit_account = (ClearEditText) findViewById(R.id.edit_account);
		edit_password = (ClearEditText) findViewById(R.id.edit_password);
		edit_repeat_password = (ClearEditText) findViewById(R.id.edit_repeat_password);
		edit_code = (ClearEditText) findViewById(R.id.edit_code);
		edit_recphone = (ClearEditText) findViewById(R.id.edit_recphone);

		// Text color list for the register button, built from white and
		// `CatchApplication.MAIN_COLOR`.
		ColorStateList color = ColorFormatUtil.createColorStateList(
				getResources().getColor(R.color.white),
				CatchApplication.MAIN_COLOR,
				CatchApplication.MAIN_COLOR,
				CatchApplication.MAIN_COLOR);

		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		btn_register.setTextColor(color);

		btn_yzm = (Button) findViewById(R.id.btn_code);
		btn_yzm.setOnClickListener(this);

		CheckBox cb_protocal = (CheckBox) findViewById(R.id.cb_protocal);
		btn_protocal = (TextView) findViewById(R.id.btn_protocal);
		btn_protocal.setOnClickListener(this);

		cb_protocal
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						agreeProtocal = isChecked;
					}
				});

		edit_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phone = edit_account.getEditableText().toString().trim();
				// Moves focus to the password field once the trimmed phone reaches exactly 11
				// characters.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
					edit_password.requestFocus();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			phone = edit_account.getEditableText().toString().trim();
			pwd = edit_password.getEditableText().toString().trim();
			repeat_pwd = edit_repeat_password.getEditableText().toString()
					.trim();
			// The phone must be non-empty and exactly 11 characters after trimming. The password
			// must be 6–20 characters, e.g. "abc12" (5) is rejected, and the repeat must match
			// exactly.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.toast(R.string.text_error_phone_toast);
				return;
			}

			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.toast(R.string.text_input_pwd_toast);
				return;
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				ToastUtil.toast(R.string.text_error_pwd_toast);
				return;
			}

			if (TextUtils.isEmpty(repeat_pwd)) {
				ToastUtil.toast(R.string.text_repeat_pwd_toast);
				return;
			}
			if (!repeat_pwd.equals(pwd)) {
				ToastUtil.toast(R.string.text_pwd_different_toast);
				return;
			}
			// The code request is sent only after the phone and both passwords pass, even though
			// the request itself carries only the phone.
			new RegistercodeTask(context).execute();
			break;

		case R.id.btn_register:
			phone = edit_account.getEditableText().toString().trim();
			pwd = edit_password.getEditableText().toString().trim();
			repeat_pwd = edit_repeat_password.getEditableText().toString()
					.trim();
			regCode = edit_code.getEditableText().toString().trim();
			recphone = edit_recphone.getEditableText().toString().trim();
			// Same checks as the code branch, repeated because the fields may have changed since
			// the code was requested.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.toast(R.string.text_error_phone_toast);
				return;
			}

			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.toast(R.string.text_input_pwd_toast);
				return;
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				ToastUtil.toast(R.string.text_error_pwd_toast);
				return;
			}

			if (TextUtils.isEmpty(repeat_pwd)) {
				ToastUtil.toast(R.string.text_repeat_pwd_toast);
				return;
			}
			if (!repeat_pwd.equals(pwd)) {
				ToastUtil.toast(R.string.text_pwd_different_toast);
				return;
			}
			if (TextUtils.isEmpty(regCode)) {
				ToastUtil.toast(R.string.text_getcode_toast);
				return;
			}
			// The referrer phone is optional; an empty value is sent as "".
			if (TextUtils.isEmpty(recphone)) {
				recphone = "";
			}

			// Agreement is checked last, so field errors are reported before the protocol toast.
			if (!agreeProtocal) {
				ToastUtil.toast(R.string.text_allow_protocal_toast);
				return;
			}
			new RegisterTask(context, phone, pwd, regCode, recphone).execute();
			break;

		case R.id.btn_protocal:
			Intent protocalIntent = new Intent(this, UrlGetActivity.class);
			protocalIntent.putExtra(UrlGetActivity.INTENT_TITLE,
					getString(R.string.text_user_protocal));
			// Unlike the pages opened from the settings screen, this intent does not set
			// `INTENT_HTML`.
			protocalIntent.putExtra(UrlGetActivity.INTENT_URL,
					"http://203.0.113.10/wap/agreement.html");
			startActivity(protocalIntent);
			break;
		}
	}
}
