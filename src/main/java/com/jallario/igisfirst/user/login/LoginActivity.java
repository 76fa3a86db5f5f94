/*
 * Login screen: checks the phone and password, then hands them to LoginTask together with the type
 * read from the launching intent. The fields are pre-filled from saved preferences. Links lead to
 * registration and to the first password-reset screen. After a successful password reset,
 * ForgetPwdActivity sends the user back here.
 */
package com.jallario.igisfirst.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.task.LoginTask;
import com.jallario.igisfirst.view.ClearEditText;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

public class LoginActivity extends BaseFrontActivity implements View.OnClickListener{

	/**
	 * Intent key for the int that prepareCreated stores in fromType; the TO_ constants below are
	 * its expected values.
	 */
	public static final String INTENT_TYPE = "type";
	
	public static final int TO_CATCH_GAME = 1;
	public static final int TO_ADV_URL = 2;
	public static final int TO_SIGNUP = 3;
	public static final int TO_ADD_FAVORITE = 4;
	
	private Context context;
	private int fromType;
	
	ClearEditText edit_account;
	ClearEditText edit_password;
	String phone;
	String pwd;
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_hb);
		context = this;
		// Defaults to 0 when the caller passes no type, for example when ForgetPwdActivity opens
		// this screen.
		fromType = getIntent().getIntExtra(INTENT_TYPE, 0);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView descTitle = (TextView) findViewById(R.id.title);
		descTitle.setText(R.string.text_login);
		edit_account = (ClearEditText) findViewById(R.id.edit_account);
		edit_password = (ClearEditText) this.findViewById(R.id.edit_password);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		TextView btn_register = (TextView) findViewById(R.id.register);
		btn_register.setOnClickListener(this);
		TextView btn_findpwd = (TextView) findViewById(R.id.btn_findpwd);
		btn_findpwd.setOnClickListener(this);
		//获取保存的手机和密码，如果存在则填入输入框
		String tmp_phone = CatchApplication.getPrefs().getString("phone", "");
		String tmp_password = CatchApplication.getPrefs().getString("password", "");
		// Both saved values must be non-empty; if either is missing, neither field is filled.
		if(!TextUtils.isEmpty(tmp_phone) && !TextUtils.isEmpty(tmp_password)) {
			edit_account.setText(tmp_phone);
			edit_password.setText(tmp_password);
		}
		edit_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phone = edit_account.getEditableText().toString().trim();
				// Focus moves to the password field once exactly 11 characters are entered, for
				// example right after the last digit of the number; shorter or longer input leaves
				// focus where it is.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
					edit_password.requestFocus();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			phone = edit_account.getEditableText().toString().trim();
			pwd = edit_password.getEditableText().toString().trim();
			// The checks run in order (phone, empty password, password length), so only the first
			// problem is reported; passwords must be 6 to 20 characters after trimming.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				ToastUtil.toast(R.string.text_error_phone_toast);
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtil.toast(R.string.text_input_pwd_toast);
				return;
			} else if(pwd.length() < 6 || pwd.length() > 20){
				ToastUtil.toast(R.string.text_error_pwd_toast);
				return;
			}else {
				// LoginTask receives the checked values and fromType; it is created fresh for each
				// click and run with no arguments.
				LoginTask loginTask = new LoginTask(context, R.string.loading, phone, pwd, fromType);
				loginTask.execute();
			}
			break;
		case R.id.register:
			Intent intent = new Intent(context,RegisterCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_findpwd:
			Intent intent_pwd = new Intent(context,ForgetPwdPhoneActivity.class);
			startActivity(intent_pwd);
			break;
		}
	}
}
