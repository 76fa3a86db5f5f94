/*
 * Lets the user change their nickname. The field is prefilled from the cached user, the save
 * button checks the trimmed input, and UpdateUserInfoTask sends it to the server. On a success
 * result the returned user replaces the cached one, the user-update action is broadcast and the
 * screen closes; otherwise the screen stays open.
 */
package com.jallario.igisfirst.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class UpdateUserActivity extends BaseFrontActivity {

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_username);
	}
	@Override
	public void initView() {
		ImageButton btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView)findViewById(R.id.title)).setText(R.string.text_update_username_title);
		final ClearEditText edit_nick = (ClearEditText) findViewById(R.id.edit_nick);
		// With no logged-in user the field starts empty and saving does nothing.
		final User user = CatchApplication.getUser_2();
		if (user != null) {
			edit_nick.setText(user.getNickname());
		}
		
		TextView btn_save=(TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String newNick=edit_nick.getText().toString().trim();
				if (user == null) {
					return;
				}
				// Empty input and a nickname equal to the current one each get their own toast and
				// send nothing. For example, "  abc  " trims to "abc", which is refused if the
				// stored nickname is already "abc".
				if(TextUtils.isEmpty(newNick)){
					ToastUtil.toast(R.string.text_input_nick);
				}else if(newNick.equals(user.getNickname())){
					ToastUtil.toast(R.string.text_same_input_nick);
				}else{
					new UpdateUserInfoTask(UpdateUserActivity.this,user.getId(), newNick, user.getRealname()).execute();
				}
				
			}
		});
	}
	
	@Override
	public void initData() {
	}
	
	/**
	 * Only the nickname reaches the server call. A null result, after any exception, leaves the
	 * screen open with no toast.
	 */
	class UpdateUserInfoTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<User>> {
		String user_id;
		String nickname;
		String realname;

		public UpdateUserInfoTask(Context context, String user_id,
				String nickname, String realname) {
			super(context);
			this.user_id = user_id;
			this.nickname = nickname;
			this.realname = realname;
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<User> r) {
			if (r != null) {
				ToastUtil.toast(r.getMsg());
				if (r.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					User user = r.getData();
					CatchApplication.setUser(user);
					((Activity) context).sendBroadcast(new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
					// The screen closes only on success, so the typed text remains for another try
					// after a failure.
					UpdateUserActivity.this.finish();
				}
			}
		}

		@Override
		public Result<User> onDoInBackgroup() {
			try {
				return APIClient.updateUserInfo(nickname);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
