/*
 * Final step of password reset: reads the phone number passed in the launching intent, checks the
 * new password the user typed, and sends both to the server in a background task. getBundle builds
 * the extras that the code-check screen attaches when it starts this activity, and initData reads
 * the same "phone" key back. RestPwdTask calls APIClient.resetPwd off the main thread and, on
 * success, opens LoginActivity.
 */
package com.jallario.igisfirst.user.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dortanor.library.utils.ToastUtil;

public class ForgetPwdActivity extends BaseFrontActivity implements View.OnClickListener{

	private EditText edit_pwd;
	private Button next;
	/**
	 * Set in onClick just before RestPwdTask starts; doInBackground reads it on the worker thread,
	 * so it must be assigned first.
	 */
	private String pwdStr;
	private String phoneStr;
	
	public static Bundle getBundle(final String phone) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		return bundle;
	}
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpwd_pwd);
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView descTitle = (TextView) findViewById(R.id.title);
		descTitle.setText("设置密码");
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		phoneStr = intent.getStringExtra("phone");
	}
	
	@Override
	public void onClick(View v) {
		if (v == next) {
			// The input is trimmed, so a password of only spaces counts as empty, and the length
			// rule applies after trimming: "  abc123  " becomes 6 characters and passes.
			pwdStr = edit_pwd.getEditableText().toString().trim();
			if (TextUtils.isEmpty(pwdStr)) {
				ToastUtil.toast("请输入密码");
				return;
			} else if (pwdStr.length() < 6 || pwdStr.length() > 20) {
				ToastUtil.toast(R.string.text_error_pwd_toast);
				return;
			} else {
				RestPwdTask task = new RestPwdTask();
				task.execute();
			}
		}
	}
	
	class RestPwdTask extends AsyncTask<String, Integer, Result<Boolean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<Boolean> doInBackground(String... params) {
			// Any exception leaves result null, which onPostExecute treats the same as a failed
			// reply.
			Result<Boolean> result = null;
			try {
				result = APIClient
						.resetPwd(phoneStr, pwdStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Boolean> result) {
			super.onPostExecute(result);
			dismissLoading();
			// Success needs a non-null result, non-null data and the success code; every other
			// outcome shows the same network-error toast.
			if (result != null && result.getData() != null
					&& result.getResult() == Result.RESULT_SUCCESS) {
				Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
				ToastUtil.toast("密码修改成功！");
				startActivity(intent);
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}


}
