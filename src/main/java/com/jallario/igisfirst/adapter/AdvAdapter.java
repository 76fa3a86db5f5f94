/*
 * Builds each banner page by inflating an ImageView, loading the ad's cover picture into it and
 * tagging the page with its Advertisement. One click listener serves all pages and tells ads apart
 * only by the tag, so each page must be tagged.
 */
package com.jallario.igisfirst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.event.OnAdClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home screen's ad banner: one picture page per Advertisement. A tap opens the ad's link
 * through {@link OnAdClickListener}, which reads the Advertisement from the page's tag.
 */
public class AdvAdapter extends BasePagerAdapter<Advertisement> {
	private OnAdClickListener onAdClickListener = new OnAdClickListener();

	public AdvAdapter(Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Advertisement ad = list.get(position);
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_adv, container, false);
		// displayImage loads the picture asynchronously, so the page is returned before the
		// picture arrives.
		ImageLoader.getInstance().displayImage(ad.getFullCoverUrl(), image, ImageLoaderUtil.adBannerPicOption);
		image.setTag(ad);
		image.setOnClickListener(onAdClickListener);
		// PagerAdapter needs the page added to the container here; BasePagerAdapter.destroyItem
		// removes it again.
		container.addView(image);
		return image;
	}
}
