/*
 * Sends a prepare request for one event id off the UI thread, toasts the server's message and, on
 * RESULT_SUCCESS, calls the optional AfterPrepareListener. The listener has to be set before the
 * task completes; a null listener or a failed reply leaves only the toast, and a null result shows
 * nothing.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class PrepareGrabEventTask extends CommonAsyncTask<com.dortanor.library.task.Result> {
	
	String event_id;
	private AfterPrepareListener afterPrepareListener;
	
	public PrepareGrabEventTask(Context context,String event_id) {
		super(context);
		
		loadingresid = 0;
		this.event_id = event_id;
	}
	
	@Override
	public void onAfterDoInBackgroup(Result result) {
		if (result != null) {
			ToastUtil.toast(result.getMsg());
			if (result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
				if(afterPrepareListener!=null){
					afterPrepareListener.afterPrepare();
				}
			}
		}
	}

	@Override
	public Result onDoInBackgroup() {
		Result result = null;
		try {
			// Stays null when encoding fails, which skips both the toast and the listener.
			result = APIClient.prepareGrabEvent(event_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public AfterPrepareListener getAfterPrepareListener() {
		return afterPrepareListener;
	}

	public void setAfterPrepareListener(AfterPrepareListener afterPrepareListener) {
		this.afterPrepareListener = afterPrepareListener;
	}
	
	/**
	 * Callback run only after a successful prepare reply.
	 */
	public interface AfterPrepareListener{
		public void afterPrepare();
	}
}
