/*
 * Fetches the full-screen advertisement list and starts an ImageLoader download of the single
 * image whose size fits the screen density. When loading completes, it records that image's URL in
 * CatchApplication. run() makes the network call synchronously, and any exception along the way is
 * printed and ends the run with nothing cached.
 */
package com.jallario.igisfirst.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ixvafen.util.ImageLoaderUtil;
import com.ixvafen.util.L;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.bean.ResultList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortanor.library.task.Result;

import java.util.ArrayList;

/**
 * 缓存广告位中适合当前屏幕的图片
 * 
 */
public class GetFullAdRunnable implements Runnable {

	/**
	 * Screen density factor. Above 1.8 selects a 720x1280 ad, and 1.5 to 1.8 inclusive selects
	 * 480x800; exactly 1.8 therefore takes the 480x800 branch.
	 */
	float density;

	public GetFullAdRunnable(float density) {
		this.density = density;
	}

	@Override
	public void run() {
		try {
			Result<ResultList<Advertisement>> result = APIClient
					.fullAdList();
			// A null result or null data throws here and is swallowed by the outer catch, so no
			// download starts.
			ArrayList<Advertisement> advList = result.getData().getList();
			if (advList != null && !advList.isEmpty()) {
				Advertisement suitAdv = null;
				// The loop keeps the last matching item, not the first. With density 2.0 and two
				// 720x1280 entries, the second one is used. Density below 1.5 matches nothing and
				// suitAdv stays null.
				for (int i = 0; i < advList.size(); i++) {
					Advertisement item = advList.get(i);
					L.d("density:"+String.valueOf(density));
					if (density > 1.8 && item.getHeight() == 1280
							&& item.getWidth() == 720) {
						suitAdv = item;
					} else if (density >= 1.5 && density <= 1.8
							&& item.getHeight() == 800 && item.getWidth()==480) {
						suitAdv = item;
					}

				}
				if (suitAdv != null
						&& !TextUtils.isEmpty(suitAdv.getFullIconUrl())) {
					L.d("下载图片:"+suitAdv.getWidth()+"|"+suitAdv.getHeight()+"|"+suitAdv.getFullIconUrl());
					ImageLoader.getInstance().loadImage(
							suitAdv.getFullIconUrl(),
							ImageLoaderUtil.adBannerPicOption,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
								}

								@Override
								public void onLoadingComplete(String url,
										View view, Bitmap arg2) {
									L.d("onLoadingComplete:"+url);
									// The URL is stored only on successful completion; the start,
									// failure and cancel callbacks do nothing.
									CatchApplication.setFullAdUrl(url);
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
