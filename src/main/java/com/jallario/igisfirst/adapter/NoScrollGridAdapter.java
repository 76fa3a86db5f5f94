/*
 * Shows a picture list in a grid, loading each cell's picture by URL into a cell view that may be
 * recycled. The constructor puts the caller's own list in place of the base class's list, so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
package com.jallario.igisfirst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.ImgList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A grid of the pictures of a comment or talent show. It shows the given list itself, which must
 * not be null.
 */
public class NoScrollGridAdapter extends BaseListAdapter<ImgList> {

	public NoScrollGridAdapter(Context context, ArrayList<ImgList> imgList) {
		super(context);
		// The caller's list is shared, not copied.
		list = imgList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		// Every bind starts a load for the cell's URL, even when the cell view is recycled.
		ImageLoader.getInstance().displayImage(list.get(position).getFullPicUrl(), image,
				ImageLoaderUtil.smallIconPicOption);
		return convertView;
	}
}
