/*
 * Asks the API to add the item with the given id to the user's favorites, then shows the returned
 * message as a toast and calls the optional listener only when the result code equals
 * Result.RESULT_SUCCESS.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class AddFavoriteTask extends CommonAsyncTask <Result>{
	OnAfterFavoriteListener onAfterFavoriteListener;
	private String id;



	public AddFavoriteTask(Context context,String id, OnAfterFavoriteListener onAfterFavoriteListener) {
		super(context);
		loadingresid=R.string.loading;
		this.id=id;
		this.onAfterFavoriteListener=onAfterFavoriteListener;
	}

	@Override
	public void onAfterDoInBackgroup(Result result) {
		if(result!=null){
			ToastUtil.toast(result.getMsg());
			if(result.getResult()==Result.RESULT_SUCCESS){
				if(onAfterFavoriteListener!=null){
					onAfterFavoriteListener.onAfterFavorite();
				}
			}
		}
	}

	@Override
	public Result onDoInBackgroup() {
		// Stays null if the encoding exception is thrown, and a null result makes
		// onAfterDoInBackgroup show no toast and skip the listener.
		Result result=null;
		try {
			result = APIClient.addMyfavorite(id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static interface OnAfterFavoriteListener{
		public void onAfterFavorite();
	}
}
