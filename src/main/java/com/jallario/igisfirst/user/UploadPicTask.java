/*
 * Uploads an image file for a user in the background and reports back both on screen and through
 * an optional listener. Any returned user data replaces the cached user and triggers the
 * user-update broadcast, while a null result shows a failure toast. The listener then gets
 * onSuccess only when the result code is RESULT_SUCCESS, and onError in every other case, null
 * included.
 */
package com.jallario.igisfirst.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UploadPicTask extends CommonAsyncTask<Result<User>> {
	private String logonname;
	private File file;
	private String user_id;
	UploadPicListener uploadPicListener;

	/**
	 * resLoading is the string resource shown while the task runs; uploadPicListener may be null.
	 */
	public UploadPicTask(Context context, int resLoading, File file,
			String user_id,UploadPicListener uploadPicListener) {
		super(context);
		loadingresid = resLoading;
		this.file = file;
		this.user_id = user_id;
		this.uploadPicListener=uploadPicListener;
	}

	@Override
	public void onAfterDoInBackgroup(Result<User> v) {
		if (v != null) {
			ToastUtil.toast(v.getMsg());
			// This checks the data, not the result code, so a non-success result that still
			// carries a user updates the cache and broadcasts.
			if (v.getData() != null) {
				User user = v.getData();
				CatchApplication.setUser(user);
				((Activity) context).sendBroadcast(new Intent(
						"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
			}
		} else {
			Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
		}
		if(uploadPicListener!=null){
			if(v!=null && v.getResult()==Result.RESULT_SUCCESS){
				uploadPicListener.onSuccess();
			}else{
				uploadPicListener.onError();
			}
		}
	}

	@Override
	public Result<User> onDoInBackgroup() {
		// Protocol and I/O failures leave result null, which onAfterDoInBackgroup turns into the
		// failure toast and an onError call.
		Result<User> result=null;
		try {
			result=APIClient.uploadpic(user_id, file);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	public  interface UploadPicListener{
		public void onError();
		public void onSuccess();
	}
}
