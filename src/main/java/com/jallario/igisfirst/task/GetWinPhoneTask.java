/*
 * Fetches the win list for one id in the background and passes it to a listener only when the call
 * succeeded and returned a non-empty list. Failures, empty lists and encoding errors all end
 * silently, with no callback and no message.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.WinPhone;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;

import java.io.UnsupportedEncodingException;

public class GetWinPhoneTask extends CommonAsyncTask<Result<WinPhone>> {
	String id;
	private OnAfterListener onAfterListener;

	public GetWinPhoneTask(Context context,String id,OnAfterListener onAfterListener){
		super(context);
		this.id = id;
		this.onAfterListener = onAfterListener;
	}

	@Override
	public void onAfterDoInBackgroup(Result<WinPhone> r) {
		if(r!=null && r.getResult() ==  Result.RESULT_SUCCESS){
			WinPhone win = r.getData();
			// Null data, a null list and an empty list are treated alike, so a caller cannot tell
			// an empty list from a failed call.
			if(win !=null && win.getList() !=null && !win.getList().isEmpty()){
				if(onAfterListener!=null){
					onAfterListener.after(win);
				}				
			}		
		}
	}

	@Override
	public Result<WinPhone> onDoInBackgroup() {
		Result<WinPhone> result;
		try {
			result = APIClient.winPhoneList(id);
		} catch (UnsupportedEncodingException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	public interface OnAfterListener{
		public void after(WinPhone win);
	}

}
