/*
 * Loads one page of topics from the event theme list API into a pull-to-refresh list through the
 * base list task. The page number is read at fetch time from the RefreshInfo shared with the base
 * class. After loading, an empty-data view is shown or hidden on refresh loads only, the base
 * class handles the list, and a finish listener, when set, receives it last.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.view.View;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.Topic;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetTopicListTask extends BaseListAsyncTask<Topic>{
	RefreshInfo refresh;
	View nodata_layout;
	
	public final static int TYPE_PRE = 1;
	public final static int TYPE_LIKE = 2;
	
	OnFinishListener onFinishListener;
	
	public GetTopicListTask(Context context, int loadingResId,
			PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter,View nodata_layout) {
		super(context, loadingResId, listView, listRefresh, adapter);
		this.refresh = listRefresh;
		this.nodata_layout = nodata_layout;
	}

	@Override
	public List<Topic> onDoInBackgroup() {
		Result<ResultList<Topic>> result;
		List<Topic> list = null;
		try {
			// refresh.page is read without a null check, so the RefreshInfo passed to the
			// constructor must be non-null; an encoding error leaves the list null.
			result = APIClient.getEventThemeList(refresh.page);
			if (result != null && result.getData()!=null) {
				ResultList<Topic> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void onAfterRefresh(List<Topic> list) {
		// Null and empty lists both show the empty view; loads that are not refreshes leave it
		// unchanged.
		if(nodata_layout!=null && refresh.refresh){
			if(list ==null || list.isEmpty()){
				nodata_layout.setVisibility(View.VISIBLE);
			}else{
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(list);
		
		// The listener runs after the base class has handled the list and receives null when
		// loading failed.
		if(onFinishListener!=null){
			onFinishListener.onFinish(list);
		}
	}
	
	public interface OnFinishListener{
		public void onFinish(List<Topic> list);
	}
}
