/*
 * Sends a cancel request for one reward id through APIClient.cancelMyReward, with loadingresid set
 * to R.string.loading. When the request finishes, it toasts the server's message and calls the
 * listener only when the result code equals Result.RESULT_SUCCESS.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

//取消事件
public class CancelMyRewardTask extends CommonAsyncTask<Result> {

	private String reward_id;
	private OnAfterListener onAfterListener;



	public CancelMyRewardTask(Context context, String reward_id,
			OnAfterListener onAfterListener) {
		super(context);
		loadingresid = R.string.loading;
		this.reward_id = reward_id;
		this.onAfterListener = onAfterListener;
	}

	
	@Override
	public void onAfterDoInBackgroup(Result result) {
		if (result != null) {
			ToastUtil.toast(result.getMsg());
			if (result.getResult() == Result.RESULT_SUCCESS) {
				if (onAfterListener != null) {
					onAfterListener.onAfter();
				}
			}
		}
	}

	@Override
	public Result onDoInBackgroup() {
		Result result = null;
		try {
			// An encoding failure is only printed, so result stays null and onAfterDoInBackgroup
			// then shows no toast and skips the listener.
			result = APIClient.cancelMyReward(reward_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public interface OnAfterListener {
		void onAfter();

	}
}
