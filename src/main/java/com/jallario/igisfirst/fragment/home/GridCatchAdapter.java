/*
 * Adapter for the home category grid: each cell inflates view_item_home_grid and loads its Sort's
 * logo into a square image area. The cell size is computed once in the constructor, and
 * getItemHeight exposes it so the host can size the grid.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.Sort;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.adapter.BaseListAdapter;

public class GridCatchAdapter extends BaseListAdapter<Sort> {
	private LayoutInflater inflater;
	private int screenWidth;
	public int itemHeight,imageHeight;
	
	public GridCatchAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		screenWidth=((CatchApplication) context.getApplicationContext()).getScreenWidth();
		// A quarter of the screen width less 20 px, using integer division; e.g. 1080 gives 1060 /
		// 4 = 265 px.
		itemHeight = (screenWidth - 20)/4;
		imageHeight=itemHeight;
	}
	
	public int getItemHeight(){
		return itemHeight;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// New views get a ViewHolder stored in their tag; recycled views reuse it without calling
		// findViewById again.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.view_item_home_grid, null);
			
			holder = new ViewHolder();
			holder.content_layout = (RelativeLayout) contentView.findViewById(R.id.view_layout);
			holder.image_layout = (LinearLayout) contentView.findViewById(R.id.image_layout);
			holder.c_image = (ImageView) contentView.findViewById(R.id.c_image);
			contentView.setTag(holder);
		}else{
			holder=(ViewHolder) contentView.getTag();
		}
		
		RelativeLayout.LayoutParams img_lp = (RelativeLayout.LayoutParams) holder.image_layout.getLayoutParams();
		// Width and height are both set to imageHeight, so the image area is square; this is
		// reapplied on every bind, including recycled views.
		img_lp.width = imageHeight;
		img_lp.height = imageHeight;
		holder.image_layout.setLayoutParams(img_lp);
		
		Sort sort = getItem(position);
		ImageLoader.getInstance().displayImage(sort.getLogoUrl(), holder.c_image, ImageLoaderUtil.smallIconPicOption);
		return contentView;
	}

	 class ViewHolder {
		RelativeLayout content_layout;
		LinearLayout image_layout;
		ImageView c_image;
		}
	
}
