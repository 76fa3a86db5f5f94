/*
 * Completes registration: it takes the phone and code passed from the code screen, then has the
 * user set a password of 6 to 20 characters plus an optional operator field, with a control that
 * shows or masks the password. RegisterTask sends phone, password and operator to
 * APIClient.register. On success it saves phone and password to the shared preferences, stores the
 * user and session id in CatchApplication, sends the user-info update broadcast and opens
 * PersonActivity. Every failure case ends in the same network-error toast.
 */
package com.jallario.igisfirst.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.user.PersonActivity;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

public class RegisterPwdActivity extends BaseFrontActivity implements View.OnClickListener {

	private Context context;
	private EditText edit_pwd, edit_operator;
	private Button next;
	private TextView txt_remin;
	/**
	 * True while the password field is masked; each click on txt_remin swaps the transformation
	 * method and flips this flag.
	 */
	Boolean hide = true;

	private String phoneStr, codeStr, pwdStr, opeStr;

	/**
	 * Builds the extras this activity expects; the "phone" and "code" keys must match the reads in
	 * initData.
	 */
	public static Bundle getBundle(String phone, String code) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("code", code);
		return bundle;
	}

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_pwd);
		context = this;
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置密码");
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_operator = (EditText) findViewById(R.id.edit_operator);
		next = (Button) findViewById(R.id.btn_next);
		txt_remin = (TextView) findViewById(R.id.txt_remin);
		txt_remin.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// These are null if the activity is started without the bundle from getBundle.
		phoneStr = getIntent().getStringExtra("phone");
		codeStr = getIntent().getStringExtra("code");
	}

	@Override
	public void onClick(View v) {
		if (v == next) {
			pwdStr = edit_pwd.getEditableText().toString().trim();
			// The operator field is not validated, so an empty string is sent as it is.
			opeStr = edit_operator.getEditableText().toString().trim();
			if (TextUtils.isEmpty(pwdStr)) {
				ToastUtil.toast("请输入密码");
			} else {
				// The bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
				if (pwdStr.length() < 6 || pwdStr.length() > 20) {
					ToastUtil.toast(R.string.text_error_pwd_toast);
				} else
					new RegisterTask().execute();
			}
		} else if (v == txt_remin) {
			if (hide) {
				// HideReturnsTransformationMethod shows the password as plain text, and
				// PasswordTransformationMethod below masks it again.
				edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				txt_remin.setText("显示密码");
				hide = false;
			} else {
				edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				txt_remin.setText("隐藏密码");
				hide = true;
			}
		}
	}

	/**
	 * Performs the register call off the main thread between showLoading and dismissLoading; an
	 * exception leaves the result null.
	 */
	class RegisterTask extends AsyncTask<String, Integer, Result<User>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<User> doInBackground(String... params) {
			Result<User> result = null;
			try {
				result = APIClient.register(phoneStr, pwdStr, opeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			dismissLoading();
			// All three conditions must hold, so a success code with no user data is also treated
			// as a failure.
			if (result != null && result.getData() != null && result.getResult() == Result.RESULT_SUCCESS ) {
				User user = result.getData();
				Editor editor1 = CatchApplication.getPrefs().edit().putString("phone", phoneStr)
						.putString("password", pwdStr);
				// commit writes synchronously, so the saved credentials are on disk before the
				// next screen starts.
				editor1.commit();
				CatchApplication.setUser(user);
				CatchApplication.setLoginSessionId(user.getSessionId());					
				((Activity)context).sendBroadcast(new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
				// The listener is set here and then immediately invoked and cleared below, so
				// PersonActivity opens right away and the static slot ends up null.
				CatchApplication.setCallBackListener(new OnCallBackListener() {
					@Override
					public void callBack() {
						Intent it = new Intent(context, PersonActivity.class);
						((Activity)context).startActivity(it);
					}
				});
				if(CatchApplication.callBackListener != null){						
					CatchApplication.callBackListener.callBack();						
					CatchApplication.setCallBackListener(null);
				}
			}else
				ToastUtil.toast("网络异常");
		}

	}
}
