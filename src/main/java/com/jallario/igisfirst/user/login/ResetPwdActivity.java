/*
 * Changes the logged-in user's password. initData takes the phone from CatchApplication.getUser_2,
 * and a click on the reset button checks the old, new and repeated passwords: each must be
 * non-empty and 6 to 20 characters after trimming, and the repeat must equal the new one. Only
 * then does ResetPasswordByPhoneTask call APIClient.resetPassword through CommonAsyncTask. On
 * success it saves the new password under the "password" preference and closes the screen.
 */
package com.jallario.igisfirst.user.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.view.ClearEditText;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class ResetPwdActivity extends BaseFrontActivity implements View.OnClickListener {

	private Context context;
	ClearEditText edit_pwd, edit_new_pwd, edit_repeat_new_pwd;
	private Button btn_resetpwd;
	String phone;
	String pwd;

	String newPwd;

	String newRepeatPwd;

	/**
	 * Set to true when the background call starts and false after its result is handled, whatever
	 * the outcome.
	 */
	public boolean isdoing;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpwd);
		context = this;
	}

	@Override
	public void initData() {
		User user = CatchApplication.getUser_2();
		// If there is no current user, phone stays null and is passed as null to resetPassword.
		if (user != null) {
			phone = user.getPhone();
		}
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_change_pwd);
		edit_pwd = (ClearEditText) findViewById(R.id.edit_pwd);
		edit_new_pwd = (ClearEditText) findViewById(R.id.edit_new_pwd);
		edit_repeat_new_pwd = (ClearEditText) findViewById(R.id.edit_repeat_new_pwd);
		btn_resetpwd = (Button) findViewById(R.id.btn_resetpwd);
		btn_resetpwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resetpwd:
			// 得到用户输入的信息
			pwd = edit_pwd.getEditableText().toString().trim();
			newPwd = edit_new_pwd.getEditableText().toString().trim();
			newRepeatPwd = edit_repeat_new_pwd.getEditableText().toString().trim();
			// 判断完成后执行后面的方法
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.toast(R.string.text_input_pwd_toast);
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				ToastUtil.toast(R.string.text_error_pwd_toast);
			} else {
				// Each of these checks returns early after its toast, so only one message appears
				// per click, and the first failing field decides which.
				if (TextUtils.isEmpty(newPwd)) {
					ToastUtil.toast(R.string.text_input_newpwd);
					return;
				} else if (newPwd.length() < 6 || newPwd.length() > 20) {
					ToastUtil.toast(R.string.text_error_pwd_toast);
					return;
				}
				if (TextUtils.isEmpty(newRepeatPwd)) {
					ToastUtil.toast(R.string.text_repeat_input_newpwd);
					return;
				} else if (newRepeatPwd.length() < 6 || newRepeatPwd.length() > 20) {
					ToastUtil.toast(R.string.text_error_pwd_toast);
					return;
				}
				// Both values are compared after trimming, so "abcdef " and "abcdef" count as
				// equal.
				if (!newRepeatPwd.equals(newPwd)) {
					ToastUtil.toast(R.string.text_pwd_different_toast);
					return;
				}
				new ResetPasswordByPhoneTask(context).execute();
			}
			break;
		}

	}

	/**
	 * Uses the library's CommonAsyncTask: onDoInBackgroup returns the server result, and
	 * onAfterDoInBackgroup handles it.
	 */
	private class ResetPasswordByPhoneTask extends CommonAsyncTask<Result> {

		public ResetPasswordByPhoneTask(Context context) {
			super(context);
			// Sets the inherited loadingresid field to the loading string resource.
			loadingresid = R.string.loading;
		}

		@Override
		public Result onDoInBackgroup() {
			isdoing = true;
			Result result = null;
			try {
				// Only UnsupportedEncodingException is caught here; in that case the result stays
				// null and the failure toast is shown.
				result = APIClient.resetPassword(pwd,newPwd,phone);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onAfterDoInBackgroup(Result result) {
			if (result != null) {
				// The server's message is shown for success and failure alike; only success saves
				// the password and finishes.
				ToastUtil.toast(result.getMsg());
				if (result.getResult() == Result.RESULT_SUCCESS) {					
					// the next start logs in with the new password
					CatchApplication.getPrefs().edit().putString("password", newPwd).commit();
					finish();					
				}
			} else
				ToastUtil.toast(R.string.text_resetpwd_failure);

			isdoing = false;
		}

	}
}
