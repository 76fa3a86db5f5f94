/*
 * Logs a user in off the UI thread and, when the reply carries a user with RESULT_SUCCESS, saves
 * the phone and password to the app preferences, hands the user and session id to
 * CatchApplication, broadcasts a user-info update and registers the user id for push messages.
 * onDoInBackgroup makes the call and onAfterDoInBackgroup acts on its Result. A pending
 * application-wide callback is run once and then cleared. The type field picks the ending: any
 * value but -1 finishes the calling Activity, while -1 runs just(), which may prompt the user to
 * complete their profile.
 */
package com.jallario.igisfirst.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.user.PersonActivity;
import com.tencent.android.tpush.XGPushManager;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class LoginTask extends CommonAsyncTask<Result<User>> {

	String phone;
	String password;
	/**
	 * -1 means stay on the current screen and check the profile; any other value finishes the
	 * Activity after a successful login.
	 */
	int type = -1;
	
	
	/**
	 * context is later cast to Activity, so callers must pass an Activity here.
	 */
	public LoginTask(Context context, int loadingresid, String phone, String password,int type) {
		super(context);
		this.loadingresid = loadingresid;
		this.phone = phone;
		this.password = password;
		this.type = type;
	}

	@Override
	public void onAfterDoInBackgroup(Result<User> result) {
		if (result != null) {
			ToastUtil.toast(result.getMsg());
			// Both a non-null User and RESULT_SUCCESS are needed; a success without data shows
			// only the toast.
			if (result.getData() != null && result.getResult() == Result.RESULT_SUCCESS) {
				User user = result.getData();

				// commit writes synchronously, so the credentials are stored before the user is
				// published below.
				CatchApplication.getPrefs().edit()
						.putString("phone", phone)
						.putString("password", password)
						.commit();
				CatchApplication.setUser(user);
				CatchApplication.setLoginSessionId(user.getSessionId());
				((Activity)context).sendBroadcast(new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));

				XGPushManager.registerPush(context.getApplicationContext(),user.getId());
				// The listener is cleared after one call so that a later login does not run it
				// again.
				if (CatchApplication.callBackListener != null) {

					CatchApplication.callBackListener.callBack();
					CatchApplication.setCallBackListener(null);

				}
				// The two checks on type are exclusive, so exactly one branch runs.
				if(type != -1 ){
					((Activity)context).finish();
				}
				if(type == -1 ){
					Log.i("test", "dddd");
					just();
				}
			}
		}
		

	}
	
	

	@Override
	public Result<User> onDoInBackgroup() {
		// Stays null when encoding fails, and onAfterDoInBackgroup then does nothing.
		Result<User> result = null;
		try {
			result = APIClient.login(phone, password);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Shows the profile prompt only when CatchApplication.getUser_2() is set, the "isChecked" flag
	 * in the "newShow" preferences is still false, and at least one of seven profile fields is
	 * null or empty; for example, a user with every field filled but an empty nickname gets the
	 * prompt.
	 */
	public void just(){
		SharedPreferences mSharedPreferences  = context.getSharedPreferences("newShow",Context.MODE_PRIVATE);
		if(CatchApplication.getUser_2() !=null){
			if(mSharedPreferences.getBoolean("isChecked",false) ==false){
			User user_2 = CatchApplication.getUser_2();
			// Ask the user to complete the profile when any field is missing or empty
			if(user_2.getBirthday() == null || user_2.getBusiness()==null || user_2.getFullAvatar()==null || user_2.getGender()==null || user_2.getgradeName()==null|| user_2.getNickname()==null || user_2.getPhone()==null
					|| "".equals(user_2.getBirthday()) || "".equals(user_2.getBusiness()) || "".equals(user_2.getFullAvatar()) || "".equals(user_2.getGender()) || "".equals(user_2.getgradeName())|| "".equals(user_2.getNickname()) || "".equals(user_2.getPhone())){
				Log.i("test", "tishi");
				PersonInfoDialog("取消", "前往");
				
				
			}}}
		
	}
	/**
	 * message labels the negative button, which only dismisses; message2 labels the positive
	 * button, which opens PersonActivity.
	 */
	public void PersonInfoDialog(String message, String message2) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout line = (LinearLayout) inflater.inflate(R.layout.dialog_person_info, null);
		CheckBox cb_info= (CheckBox) line.findViewById(R.id.noGps);
		dialogBuilder.setView(line);
		
		// The checkbox state is written to "isChecked" on every change, so it holds even if the
		// dialog is then cancelled, and a ticked box stops just() from prompting after later
		// logins.
		cb_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SharedPreferences mSharedPreferences = context.getSharedPreferences("newShow",Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = mSharedPreferences.edit();
					 editor.putBoolean("isChecked", true);
					 editor.commit();
				}
				else{
					SharedPreferences mSharedPreferences = context.getSharedPreferences("newShow",Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = mSharedPreferences.edit();
					 editor.putBoolean("isChecked", false);
					 editor.commit();
				}
				
			}
		});
		dialogBuilder.setPositiveButton(message2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent_person = new Intent(context,PersonActivity.class);
				context.startActivity(intent_person);
				
			}
		});
		dialogBuilder.setNegativeButton(message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogBuilder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.gravity = Gravity.CENTER;
		dialogBuilder.create().getWindow().setAttributes(localLayoutParams);
		dialogBuilder.create().show();
	}

}
