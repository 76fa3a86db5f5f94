/*
 * Binds PkgShop items from the base adapter's list into rows inflated from pkg_shop_list_item.
 * Each row's child views are cached in a ViewHolder stored as the row's tag, so a recycled row
 * skips the findViewById lookups.
 */
package com.jallario.igisfirst.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.PkgShop;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PkgShopListAdapter extends BaseAdapterEx<PkgShop>{
	
	class ViewHolder {
		ImageView ivIcon;
		TextView tvShopName;
		TextView tvCategory;
		TextView tvBusiness;
		TextView tvPkgCount;
		
	}
	
	public PkgShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PkgShop bean = list.get(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the parent's layout params
			// apply. The list view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.pkg_shop_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.shopName);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.category);
			holder.tvBusiness = (TextView) convertView.findViewById(R.id.business);
			holder.tvPkgCount = (TextView) convertView.findViewById(R.id.pkgCount);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();	
		}
		
		// The logo is loaded by ImageLoader into the icon with the shared small-icon options from
		// ImageLoaderUtil.
		ImageLoader.getInstance().displayImage(bean.getLogoUrl(), holder.ivIcon, ImageLoaderUtil.smallIconPicOption);
		holder.tvShopName.setText(bean.getShopName());
		holder.tvCategory.setText(bean.getCategoryName());
		holder.tvBusiness.setText(bean.getBusinessName());

		// A positive count shows that number of packets. Zero or less shows the sold-out text.
		if(bean.getPacketCount()>0){
			holder.tvPkgCount.setText(bean.getPacketCount()+"个红包");
		}else{
			holder.tvPkgCount.setText("已抢完");
		}
		
		return convertView;
	}




	@Override
	public int getCount() {
		// Counts straight from the base class's list, so that list must not be null.
		return list.size();
	}


}
