/*
 * Loads a page of Event items for the home list through APIClient.getEventList. It passes the
 * refresh page, a null second argument and the optional category, business and sort type. After a
 * load it toggles a no-data view before the base refresh handling. The short constructor leaves
 * the filters and the view null, so those arguments go out as null and no view is touched.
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

import java.util.List;

public class GetEventHomeListTask extends BaseListAsyncTask<Event> {

	RefreshInfo refresh;
	String category;
	String business;
	String pageSize;
	String sortType;
	View nodata_layout;

	public GetEventHomeListTask(Context context, int loadingresid,
			PullToRefreshListView listView, RefreshInfo refresh,
			BaseListAdapter adapter) {
		super(context, loadingresid, listView, refresh, adapter);
		this.refresh = refresh;
	}

	public GetEventHomeListTask(Context context, int loadingresid,
			PullToRefreshListView listView, RefreshInfo refresh,
			BaseListAdapter adapter, String category, String business,
			String sortType, View nodata_layout) {
		super(context, loadingresid, listView, refresh, adapter);
		this.refresh = refresh;
		this.category = category;
		this.business = business;
		this.sortType = sortType;
		this.nodata_layout = nodata_layout;
	}

	@Override
	public List<Event> onDoInBackgroup() {
		List<Event> list = null;
		try {
			// 客户端接口事件列表
			 Result<ResultList<Event>> result =
			 APIClient.getEventList(refresh.page,
			 null,category,business,sortType);
			if (result != null && result.getData() != null) {
				ResultList<Event> res = result.getData();
				list = res.getList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onAfterRefresh(List<Event> list) {
		// The view changes only when refresh.refresh is true; when it is false, an empty page
		// leaves the view as it was.
		if (nodata_layout != null && refresh.refresh) {
			if (list == null || list.isEmpty()) {
				nodata_layout.setVisibility(View.VISIBLE);
			} else {
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(list);
	}

}
