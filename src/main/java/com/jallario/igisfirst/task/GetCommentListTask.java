/*
 * Loads one page of comments for a shop and state through APIClient.getCommentList, using the page
 * in the same RefreshInfo given to the base class. Besides returning the list, the background step
 * writes the response's total and picture total into the app preferences as strings under "total"
 * and "totalpic". A finish listener, set through the setter, receives the list after the base
 * refresh handling.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.ResultList;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GetCommentListTask extends BaseListAsyncTask<CommentBean> {
	RefreshInfo refresh;
	OnFinishListener onFinishListener;
	/**
	 * Passed unchanged to getCommentList together with shop_id and refresh.page.
	 */
	int state;
	String shop_id;

	public GetCommentListTask(Context context, int loadingresid,
			String shop_id, PullToRefreshListView listView,
			RefreshInfo refresh, BaseListAdapter adapter, int state) {
		super(context, loadingresid, listView, refresh, adapter);
		this.refresh = refresh;
		this.state = state;
		this.shop_id = shop_id;
	}

	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	@Override
	public List<CommentBean> onDoInBackgroup() {
		List<CommentBean> list = null;
		try {
			Result<ResultList<CommentBean>> result = APIClient
					.getCommentList(refresh.page, shop_id, state);
			if (result != null && result.getData() != null) {
				ResultList<CommentBean> res = result.getData();
				// Each count is committed in its own edit before the list is returned. The
				// StringBuilder only wraps String.valueOf, so a total of 42 is stored as "42". If
				// the response has no data, neither key is written and the previous values stay.
				CatchApplication.getPrefs()
						.edit()
						.putString("total",
								new StringBuilder(String.valueOf(res.getTotal()))
										.toString()).commit();
				CatchApplication.getPrefs()
						.edit()
						.putString("totalpic",
								new StringBuilder(String.valueOf(res.getTotalPic()))
										.toString()).commit();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onAfterRefresh(List<CommentBean> list) {
		super.onAfterRefresh(list);
		if (onFinishListener != null) {
			onFinishListener.onFinish(list);
		}
	}

	public interface OnFinishListener {
		void onFinish(List<CommentBean> list);
	}

}
