/*
 * Builds each page in code as a full-size, center-cropped ImageView and loads the picture whose
 * URL is the item's text. Any item type works, since only String.valueOf of the item is used.
 */
package com.jallario.igisfirst.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvafen.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A pager of pictures, one page per item; an item's toString() is the picture's URL.
 */
public class PictureAdapter<T> extends BasePagerAdapter<T> {

	public PictureAdapter(Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(String.valueOf(list.get(position)), image,
				ImageLoaderUtil.adBannerPicOption);
		// The page fills the container; BasePagerAdapter.destroyItem removes it.
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}
}
