/*
 * Loads one page of sign-up events for the index grid through APIClient.getIndexApplyEventList.
 * The first constructor takes a fixed page and an OnFinishListener. The second passes the grid,
 * RefreshInfo and adapter to BaseGridAsyncTask and keeps the RefreshInfo, whose page field then
 * replaces the page when loading. After loading, onAfterRefresh toggles the empty-state view,
 * calls the superclass and then notifies the listener.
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

public class GetIndexSignUpEventListTask extends BaseGridAsyncTask<SignEvent> {
	private View nodata_layout;
	int page;
	String pageSize;
	RefreshInfo refresh;


	public GetIndexSignUpEventListTask(Context context,int page,OnFinishListener onFinishListener) {
		super(context);
		this.page=page;
		this.onFinishListener=onFinishListener;
	}


	public GetIndexSignUpEventListTask(Context context, int loadingResId, PullToRefreshGridView listView,
									   RefreshInfo listRefresh, BaseListAdapter mAdapter,View nodata_layout) {
		super(context, loadingResId, listView, listRefresh, mAdapter);
		this.refresh=listRefresh;
		this.nodata_layout=nodata_layout;
	}

	@Override
	public List<SignEvent> onDoInBackgroup() {
		List<SignEvent> list=null;
		if(refresh!=null){
			page=refresh.page;
		}
		try {
			Result<ResultList<SignEvent>> resultObj=APIClient.getIndexApplyEventList(page);
			if(resultObj!=null){
				if(resultObj.getData()!=null){
					ResultList<SignEvent> res=resultObj.getData();
					list=res.getList();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onAfterRefresh(List<SignEvent> results) {
		// nodata_layout is set only by the second constructor, together with refresh, so refresh
		// is read only in that setup; the empty view changes only when refresh.refresh is true.
		if(nodata_layout!=null && refresh.refresh){
			// A null list, from a failed call or missing data, counts as empty and shows the
			// empty-state view.
			if(results==null || results.isEmpty()){
				nodata_layout.setVisibility(View.VISIBLE);
			}else{
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(results);
		if(onFinishListener!=null){
			onFinishListener.onFinish(results);
		}
	}

	public static interface OnFinishListener{
		public void onFinish(List<SignEvent> list);
	}
	OnFinishListener onFinishListener;
}
