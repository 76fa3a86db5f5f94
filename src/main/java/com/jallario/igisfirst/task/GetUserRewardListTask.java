/*
 * Loads one page of the user's rewards for a given state into a pull-to-refresh list through the
 * base list task, then reports the loaded list to an optional finish listener. The page number
 * comes from the RefreshInfo shared with the base class, the state is fixed at construction, and
 * the listener can be attached later through the accessor pair. It keeps no empty-data view of its
 * own.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.UserReward;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetUserRewardListTask extends BaseListAsyncTask<UserReward>{
	RefreshInfo refresh;
	/**
	 * Passed unchanged to the reward list API with refresh.page on every fetch.
	 */
	int state;
	
	OnFinishListener onFinishListener;

	public GetUserRewardListTask(Context context, int loadingResId,
			PullToRefreshListView listView, RefreshInfo listRefresh,
			BaseListAdapter adapter,int state) {
		super(context, loadingResId, listView, listRefresh, adapter);
		this.refresh = listRefresh;
		this.state = state;
	}
	
	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	/**
	 * The field is read once, in onAfterRefresh, so a listener set before loading finishes will be
	 * called.
	 */
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}



	@Override
	public List<UserReward> onDoInBackgroup() {
		Result<ResultList<UserReward>> result;
		List<UserReward> list = null;
		try {
			// A failed call, missing data or encoding error all leave the list null, which still
			// reaches the base class and the listener.
			result = APIClient.getMyRewardList(refresh.page,state);
			if (result != null && result.getData()!=null) {
				ResultList<UserReward> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void onAfterRefresh(List<UserReward> list) {
		super.onAfterRefresh(list);
		
		if(onFinishListener!=null){
			onFinishListener.onFinish(list);
		}
	}
	
	public interface OnFinishListener{
		public void onFinish(List<UserReward> list);
	}

}
