/*
 * Loads one page of events the user signed up for through APIClient.getMyApplyEventList, with the
 * page taken from the RefreshInfo given to the base class. After each load it shows the no-data
 * view when a refreshing load returns a null or empty list and hides it otherwise. It then runs
 * the base refresh handling and passes the list to the finish listener when one is set.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.view.View;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.SignEvent;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GetMySignUpListTask extends BaseListAsyncTask<SignEvent> {
	public static final int TYPE_PRE = 1;
	public static final int TYPE_LIKE = 2;
	RefreshInfo refresh;
	/**
	 * No constructor or setter in this class assigns it, so the callback at the end of
	 * onAfterRefresh is skipped unless other code in the package writes the field.
	 */
	OnFinishListener onFinishListener;
	private View nodata_layout;

	public GetMySignUpListTask(Context context, int loadingresid,
			PullToRefreshListView listView, RefreshInfo refresh,
			BaseListAdapter adapter,View nodata_layout) {
		super(context, loadingresid, listView, refresh, adapter);
		this.refresh = refresh;
		this.nodata_layout = nodata_layout;
	}

	@Override
	public List<SignEvent> onDoInBackgroup() {
		List<SignEvent> list = null;
		try {
			// 客户端接口事件列表
			Result<ResultList<SignEvent>> result = APIClient
					.getMyApplyEventList(refresh.page);
			if (result != null && result.getData() != null) {
				ResultList<SignEvent> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure leaves the list null, which the no-data check treats as an empty
			// page.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onAfterRefresh(List<SignEvent> list) {

		if (nodata_layout != null && refresh.refresh) {
			if (list == null || list.isEmpty()) {
				nodata_layout.setVisibility(View.VISIBLE);
			} else {
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(list);
		if (onFinishListener != null) {
			onFinishListener.onFinish(list);
		}
	}

	public interface OnFinishListener {
		void onFinish(List<SignEvent> list);
	}

}
