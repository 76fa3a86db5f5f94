/*
 * Holds two shared Universal Image Loader display configurations, both showing min_logo when the
 * URI is empty or loading fails and both decoding as RGB_565, which takes 2 bytes per pixel
 * instead of 4 for ARGB_8888.
 */
package com.ixvafen.util;

import android.graphics.Bitmap;

import com.jallario.iGrabFirst.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The banner options cache only on disk and downsample by powers of two; the small-icon options
 * also cache in memory and clear the view before each load.
 */
public class ImageLoaderUtil {
	/**
	 * 轮播图片显示配置
	 */
    public static final DisplayImageOptions adBannerPicOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.min_logo)
            .showImageOnFail(R.drawable.min_logo)
            .resetViewBeforeLoading(false)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
			.build();   
    /**
	 * 小图标显示配置
	 */
    public static final DisplayImageOptions smallIconPicOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.min_logo)
            .showImageOnFail(R.drawable.min_logo)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
			.build();   
}
