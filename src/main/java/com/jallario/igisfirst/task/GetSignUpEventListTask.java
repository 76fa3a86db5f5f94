/*
 * Loads one page of the user's sign-up events, either for a pull-to-refresh grid or, through the
 * second constructor, for a caller that only wants the list passed to a callback. The grid
 * constructor ties the task to a shared RefreshInfo whose page is read on each fetch; the callback
 * constructor stores a fixed page and a finish listener. After loading, the empty-data view is
 * toggled on refresh loads, the base class receives the list, and the listener, if any, gets it
 * last.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.view.View;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.SignEvent;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshGridView;
import com.dortanor.library.task.BaseGridAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetSignUpEventListTask extends BaseGridAsyncTask<SignEvent>{
	RefreshInfo refresh;
	int page ;
	String pageSize;
	private View nodata_layout;
	
	OnFinishListener onFinishListener;

	public GetSignUpEventListTask(Context context, int loadingResId,
			PullToRefreshGridView listView, RefreshInfo listRefresh, BaseListAdapter adapter,View nodata_layout) {
		super(context, loadingResId, listView, listRefresh, adapter);
		this.refresh = listRefresh;
		this.nodata_layout = nodata_layout;
	}

	public GetSignUpEventListTask(Context context,int page,OnFinishListener onFinishListener){
		super(context);
		this.page = page;
		this.onFinishListener = onFinishListener;
	}

	@Override
	public List<SignEvent> onDoInBackgroup() {
		Result<ResultList<SignEvent>> result;
		List<SignEvent> list = null;
		try {
			// A RefreshInfo, when present, replaces the constructor page with its current page.
			if(refresh !=null){
				page = refresh.page;
			}
			result = APIClient.getApplyEventList(page);
			if (result != null && result.getData()!=null) {
				ResultList<SignEvent> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void onAfterRefresh(List<SignEvent> list) {
		// Checking nodata_layout first keeps refresh from being read for tasks built with the
		// page-only constructor, where both are null.
		if(nodata_layout!=null && refresh.refresh){
			if(list ==null || list.isEmpty()){
				nodata_layout.setVisibility(View.VISIBLE);
			}else{
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(list);
		
		if(onFinishListener!=null){
			onFinishListener.onFinish(list);
		}
	}

	public interface OnFinishListener{
		public void onFinish(List<SignEvent> list);
	}
}
