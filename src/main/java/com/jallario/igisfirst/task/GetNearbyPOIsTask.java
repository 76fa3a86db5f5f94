/*
 * Requests shops within a given distance through APIClient.nearbyPOIsByCityId, with loadingresid
 * set to R.string.loading. It hands the resulting ShopList, or null on an encoding error or
 * missing data, to a listener set through the setter.
 */
package com.jallario.igisfirst.task;

import android.content.Context;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ShopList;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;

import java.io.UnsupportedEncodingException;

public class GetNearbyPOIsTask extends CommonAsyncTask<ShopList> {
	private int distance;
	private OnAfterListener onAfterListener;


	public GetNearbyPOIsTask(Context context, int distance) {
		super(context);
		loadingresid = R.string.loading;
		this.distance = distance;
	}

	@Override
	public ShopList onDoInBackgroup() {
		ShopList shops = null;
		try {

			Result<ShopList> res = APIClient.nearbyPOIsByCityId(distance);
			if (res != null && res.getData() != null) {
				shops = res.getData();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return shops;
	}

	public OnAfterListener getOnAfterListener() {
		return onAfterListener;
	}

	public void setOnAfterListener(OnAfterListener onAfterListener) {
		this.onAfterListener = onAfterListener;
	}


	@Override
	public void onAfterDoInBackgroup(ShopList result) {
		// The listener is called even when the result is null, so it has to handle a missing
		// ShopList.
		if (onAfterListener != null) {
			onAfterListener.onAfter(result);
		}
	}

	public interface OnAfterListener {
		void onAfter(ShopList shopList);
	}
}
