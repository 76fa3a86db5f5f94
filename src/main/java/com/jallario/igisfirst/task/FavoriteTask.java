/*
 * Adds or removes one favorite by id, choosing the APIClient call from the type constant. When the
 * request finishes, it toasts the server message and calls the listener only on RESULT_SUCCESS.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class FavoriteTask extends CommonAsyncTask<Result>{
	public static final int TYPE_ADD = 1;
	public static final int TYPE_CANCLE= 2;
	private String id;
	/**
	 * Should be TYPE_ADD or TYPE_CANCLE; any other value makes onDoInBackgroup send no request and
	 * return null, so no toast or callback follows.
	 */
	private int type;
	OnAfterFavoriteListener onAfterFavoriteListener;
	

	public FavoriteTask(Context context, String id, int type,OnAfterFavoriteListener onAfterFavoriteListener) {
		super(context);
		this.id = id;
		this.type = type;
		this.onAfterFavoriteListener = onAfterFavoriteListener;
	}

	@Override
	public void onAfterDoInBackgroup(Result result) {
		if(result != null){
			ToastUtil.toast(result.getMsg());
			if(result.getResult() == Result.RESULT_SUCCESS){
				if (onAfterFavoriteListener != null) {
					onAfterFavoriteListener.onAfterFavorite();
				}
			}
		}
	}

	@Override
	public Result onDoInBackgroup() {
		try {
			if (type == TYPE_ADD) {
				return APIClient.addMyfavorite(id);
			}else if(type == TYPE_CANCLE){
				return APIClient.cancleMyfavorite(id);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public interface OnAfterFavoriteListener {
		void onAfterFavorite();
	}
}
