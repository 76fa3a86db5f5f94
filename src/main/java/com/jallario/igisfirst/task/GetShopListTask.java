/*
 * Loads one page of shops filtered by category, business area and sort type into a pull-to-refresh
 * list via the base list task. The page number comes from the RefreshInfo shared with the base
 * class, while the three filters keep the values given at construction. After loading, an optional
 * empty-data view is shown or hidden on refresh loads, before the base class handles the list.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.view.View;

import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.Shop;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.BaseListAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.RefreshInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetShopListTask extends BaseListAsyncTask<Shop>{
	RefreshInfo refresh;
	String pageSize;
	String category;
	String business;
	String sortType;
	View nodata_layout;

	public GetShopListTask(Context context, int loadingResId,
			PullToRefreshListView listView, RefreshInfo listRefresh, BaseListAdapter adapter,String category,String business,String sortType,View nodata_layout) {
		super(context, loadingResId, listView, listRefresh, adapter);
		this.refresh = listRefresh;
		this.category = category;
		this.business = business;
		this.sortType = sortType;
		this.nodata_layout = nodata_layout;
	}

	@Override
	public List<Shop> onDoInBackgroup() {
		Result<ResultList<Shop>> result;
		List<Shop> list = null;
		try {
			// Filters are passed as given, null included; the list stays null if the call returns
			// no data or throws the caught encoding exception.
			result = APIClient.getShopList(refresh.page,category,business,sortType);
			if (result != null && result.getData()!=null) {
				ResultList<Shop> res = result.getData();
				list = res.getList();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	protected void onAfterRefresh(List<Shop> list) {
		if(nodata_layout!=null && refresh.refresh){
			if(list ==null || list.isEmpty()){
				nodata_layout.setVisibility(View.VISIBLE);
			}else{
				nodata_layout.setVisibility(View.GONE);
			}
		}
		super.onAfterRefresh(list);
	}

}
