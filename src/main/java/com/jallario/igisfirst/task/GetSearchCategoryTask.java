/*
 * Fetches the search filter options, puts an entry with a null value at the front of each non-null
 * list, caches the result in the application and passes it to an optional listener. The after hook
 * acts only when the result is non-null, reports RESULT_SUCCESS and carries data; any other
 * outcome ends without a callback.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.Condition;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;

import java.io.UnsupportedEncodingException;

public class GetSearchCategoryTask extends CommonAsyncTask<Result<Categorys>> {
	private OnAfterListener onAfterListener;

	public GetSearchCategoryTask(Context context,int loadingId){
		super(context);
		// loadingresid is an inherited field that holds the loading resource id for the base task.
		loadingresid = loadingId;
	}
	
	public GetSearchCategoryTask(Context context,int loadingId,OnAfterListener onAfterListener){
		super(context);
		loadingresid = loadingId;
		this.onAfterListener = onAfterListener;
	}
	

	public OnAfterListener getOnAfterListener() {
		return onAfterListener;
	}

	public void setOnAfterListener(OnAfterListener onAfterListener) {
		this.onAfterListener = onAfterListener;
	}



	@Override
	public void onAfterDoInBackgroup(Result<Categorys> r) {
		// The lists are changed in place before caching, so the cached object and the listener
		// both see the added first entries.
		if(r!=null && r.getResult() ==  Result.RESULT_SUCCESS){
			Categorys cate = r.getData();
			if(cate!=null){
				//==================排序添加空选项
				if(cate.getMultiRank()!=null)
					cate.getMultiRank().add(0, new Condition(null,"默认排序"));
				
				//===============分类添加空选项
				if(cate.getCategory()!=null)
					cate.getCategory().add(0, new Condition(null,"全部分类"));
				
				//==================商圈添加空选项
				if(cate.getBusiness()!=null)
					cate.getBusiness().add(0, new Condition(null,"全部商圈"));
				
				//==============保存到缓存
				CatchApplication.setCategorySearch(cate);
				
				if(onAfterListener!=null){
					onAfterListener.after(cate);
				}
			}		
		}
	}

	@Override
	public Result<Categorys> onDoInBackgroup() {
		Result<Categorys> result;
		try {
			// An encoding error yields a null result, which the after hook ignores.
			result = APIClient.getsearchList();
		} catch (UnsupportedEncodingException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	public interface OnAfterListener{
		public void after(Categorys cate);
	}

}
