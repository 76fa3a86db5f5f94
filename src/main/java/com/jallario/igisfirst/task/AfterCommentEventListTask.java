/*
 * Loads one page of Event items from APIClient.getAfterCommentEventList on a background task and
 * hands the list to an optional finish listener. The two constructors pick the mode. One takes a
 * fixed page and a listener and gives no list view. The other takes a pull-to-refresh list, a
 * RefreshInfo and an adapter, and then the page is read from RefreshInfo each time the background
 * step runs. The returned list is null when the call throws an encoding error or the response has
 * no data.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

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

public class AfterCommentEventListTask extends BaseListAsyncTask<Event> {

	OnFinishListener onFinishListener;
	RefreshInfo refresh;
	/**
	 * Keeps its constructor value only when refresh is null; with the list-view constructor it is
	 * overwritten from refresh.page before every request.
	 */
	int page;


	public AfterCommentEventListTask(Context context, int page,
			OnFinishListener onFinishListener) {
		super(context);
		this.page = page;
		this.onFinishListener = onFinishListener;
	}

	public AfterCommentEventListTask(Context context,
								 int loadingresid, PullToRefreshListView listView,
								 RefreshInfo refresh, BaseListAdapter adapter) {
		super(context, loadingresid, listView, refresh,
				adapter);
		this.refresh = refresh;
	}

	@Override
	public List<Event> onDoInBackgroup() {
		List<Event> list = null;
		// With the pull-to-refresh constructor, the page comes from the refresh info.
		if(refresh!=null){
			page=refresh.page;
		}
		try{
			Result<ResultList<Event>> result = APIClient.getAfterCommentEventList(page);
			if (result != null && result.getData() != null) {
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
		super.onAfterRefresh(list);
		// The list-view constructor never sets this listener, so in that mode only the base
		// refresh handling runs.
		if (onFinishListener != null) {
			onFinishListener.onFinish(list);
		}
	}

	public interface OnFinishListener {
		void onFinish(List<Event> list);
	}

}
