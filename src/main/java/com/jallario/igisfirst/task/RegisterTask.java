/*
 * Registers a new account off the UI thread and, when the reply carries a user with
 * RESULT_SUCCESS, repeats the local login steps: it saves phone and password, hands the user and
 * session id to CatchApplication and broadcasts the user-info update. It then installs an
 * application callback that opens MenuActivity and runs it straight away.
 */
package com.jallario.igisfirst.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.MenuActivity;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class RegisterTask extends CommonAsyncTask<com.dortanor.library.task.Result<User>> {

	String phone;
	String password;
	String regCode;
	String recphone;

	
	/**
	 * context is cast to Activity after registration, so callers must pass an Activity.
	 */
	public RegisterTask(Context context, String phone, String password,String regCode,String recphone) {
		super(context);
		
		loadingresid = R.string.loading;
		this.phone = phone;
		this.password = password;
		this.regCode= regCode;
		this.recphone = recphone;

	}
	
	

	@Override
	public void onAfterDoInBackgroup(com.dortanor.library.task.Result<User> result) {
		if (result != null) {
			ToastUtil.toast(result.getMsg());
			if (result.getData() != null && result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
				User user = result.getData();
				CatchApplication.getPrefs().edit()
						.putString("phone", phone)
						.putString("password", password)
						.commit();
				CatchApplication.setUser(user);
				CatchApplication.setLoginSessionId(user.getSessionId());
				((Activity)context).sendBroadcast(new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));

				// Unlike LoginTask, the callback is left installed after it runs, so the next
				// successful LoginTask finds it, opens MenuActivity again and then clears it.
				CatchApplication.setCallBackListener(new OnCallBackListener() {
					public void callBack() {
						Intent intent = new Intent(context, MenuActivity.class);
						((Activity)context).startActivity(intent);

					}
				});
				if (CatchApplication.callBackListener != null) {
					CatchApplication.callBackListener.callBack();
				}

			}
		}
		
		
		
	}

	@Override
	public com.dortanor.library.task.Result<User> onDoInBackgroup() {
		com.dortanor.library.task.Result<User> result = null;
		try {
			// Sends phone, password and recphone; the result stays null when encoding fails, so
			// nothing is shown.
			result = APIClient.register(phone, password,recphone);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
