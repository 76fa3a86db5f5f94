/*
 * Feeds a Gallery with square thumbnails loaded from a list of image URLs through CacheImageUtils
 * and one AsyncImageLoader per adapter. setGallery must be called for highlighting to work. It
 * hooks the Gallery's selection listener so that each selection change redraws every row, and
 * getView compares each row with the selected position to set its alpha. addAll and clear do not
 * notify the view.
 */
package com.dortanor.library.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

/**
 * The thumbnail strip of an album: one square image per URL, with the Gallery's selected one
 * fully opaque and the others dimmed.
 */
public class GalleryAdapter extends BaseAdapter {
	/** Thumbnail side, in dp. */
	private static final int THUMB_SIZE_DP = 60;
	private static final float DIMMED_ALPHA = 0.5f;

	private final Context context;
	private final int resBg;
	private final List<String> list = new ArrayList<String>();
	private final AsyncImageLoader mAil;
	private Gallery gallery;

	public GalleryAdapter(Context context, int resBg) {
		this.context = context;
		this.resBg = resBg;
		mAil = new AsyncImageLoader(context);
	}

	/**
	 * Follows the Gallery's selection, to highlight the selected thumbnail.
	 */
	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public boolean addAll(List<String> urls) {
		return list.addAll(urls);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view; the cast holds because this getView only ever returns
		// ImageViews.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Converts dp to pixels by the screen density; e.g. 60 dp at density 1.5 gives 90 px,
			// and the cast truncates any fraction.
			int size = (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		CacheImageUtils.setCacheImage(imageView, getItem(position), resBg, 1, mAil);
		// Until setGallery is called, every thumbnail stays dimmed.
		boolean selected = gallery != null && gallery.getSelectedItemPosition() == position;
		imageView.setAlpha(selected ? 1f : DIMMED_ALPHA);
		return imageView;
	}
}
