/*
 * Loads one page of events from one of two API lists, picked by the type given at construction,
 * and feeds them to a pull-to-refresh list through the base list task. The page number is read on
 * each fetch from the RefreshInfo shared with the base class. After loading, an empty-data view is
 * toggled on refresh loads only, then the base class handles the list, and a finish listener, when
 * set, receives it last.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.view.View;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.ResultList;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetPreOrLikeEventListTask extends BaseListAsyncTask<Event>{
	RefreshInfo refresh;
	View nodata_layout;
	/**
	 * Holds TYPE_PRE or TYPE_LIKE; any other value leaves result null, so the fetch returns null
	 * without calling the API.
	 */
	int type;
	
	public final static int TYPE_PRE = 1;
	public final static int TYPE_LIKE = 2;
	
	OnFinishListener onFinishListener;
	
	public GetPreOrLikeEventListTask(Context context, int loadingResId,
			PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter,int type,View nodata_layout) {
		super(context, loadingResId, listView, listRefresh, adapter);
		this.refresh = listRefresh;
		this.type = type;
		this.nodata_layout = nodata_layout;
	}

	@Override
	public List<Event> onDoInBackgroup() {
		Result<ResultList<Event>> result;
		List<Event> list = null;
		try {
			result = null;
			if(type ==TYPE_PRE){
				result = APIClient.getPreEventList(refresh.page);
			}else if(type == TYPE_LIKE){
				result = APIClient.getYourLikeEventList(refresh.page);
			}
			if (result != null && result.getData()!=null) {
				ResultList<Event> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	protected void onAfterRefresh(List<Event> list) {
		// Null and empty lists both count as no data; a load that is not a refresh leaves the view
		// as it was.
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
		public void onFinish(List<Event> list);
	}

}
