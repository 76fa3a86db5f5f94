/*
 * Implements the change-password screen for the logged-in user. `initData` takes the phone from
 * the stored user. `onClick` validates the old password, the new one and its repeat, then starts
 * `ResetPasswordByPhoneTask`. That task sends old password, new password and phone through
 * `APIClient.resetPassword` in the background. The server message is toasted, and the activity
 * closes only on success.
 */
package com.jallario.igisfirst.user;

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

public class ResetPwdActivity extends BaseFrontActivity implements View.OnClickListener{
	//----------------------------------变量区-----------------------------------------
	
	private Button btn_resetpwd;


	ClearEditText edit_pwd;
	ClearEditText edit_new_pwd;
	ClearEditText edit_repeat_new_pwd;
	private Context context;
	/**
	 * Stays null when no user is stored, and is passed as is to the API.
	 */
	String phone;// 手机号
	String pwd;// 旧密码
	String newPwd;// 新密码
	String newRepeatPwd;// 重复新密码
	
	
	public boolean isdoing;
	
	//-----------------------------------内部类区--------------------------------------
	
	private class ResetPasswordByPhoneTask extends CommonAsyncTask<Result> {

		public ResetPasswordByPhoneTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result result) {
			if (result != null) {
				ToastUtil.toast(result.getMsg());
				// Only success closes the screen; a failure leaves the entered passwords in place
				// for another try.
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ResetPwdActivity.this.finish();
				}
			} else {
				ToastUtil.toast(R.string.text_resetpwd_failure);
			}
			isdoing = false;
		}

		@Override
		public Result onDoInBackgroup() {
			isdoing = true;
			Result result;
			try {
				// Argument order is old password, new password, phone; the strings come from the
				// fields set in `onClick` before `execute`.
				result = APIClient.resetPassword(pwd, newPwd, phone);
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_resetpwd);
		context= this;
	}
	
	@Override
	public void initData() {
		// With no logged-in user, `phone` is left unset.
		User user = CatchApplication.getUser_2();
		if (user != null) {
			phone = user.getPhone();
		}
	}

	@Override
	public void initView() {
		ImageButton btn_back =  (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView)findViewById(R.id.title);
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
			pwd = edit_pwd.getEditableText().toString().trim();
			newPwd = edit_new_pwd.getEditableText().toString().trim();
			newRepeatPwd = edit_repeat_new_pwd.getEditableText().toString()
					.trim();
			// Each field must be non-empty and 6–20 characters after trimming, and new and repeat
			// must match. The old password is not compared with the new one, so reusing it passes
			// these checks.
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.toast(R.string.text_input_pwd_toast);
				return;
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				ToastUtil.toast(R.string.text_error_pwd_toast);
				return;
			}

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
			if (!newRepeatPwd.equals(newPwd)) {
				ToastUtil.toast(R.string.text_pwd_different_toast);
				return;
			}
			new ResetPasswordByPhoneTask(context).execute();
			break;
		}
	}

}
