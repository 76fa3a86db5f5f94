/*
 * Binds each shop in the inherited list to a row showing its logo and name. The row's two views
 * are cached in a ViewHolder kept in the view's tag, so recycled rows skip findViewById.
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
import com.jallario.igisfirst.bean.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The shops where a multi-shop red packet can be used: logo and name.
 */
public class MutiPkgDetailShopAdapter extends BaseAdapterEx<Shop> {

	public MutiPkgDetailShopAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.muti_pkg_shop_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.shop_pic);
			holder.name = (TextView) convertView.findViewById(R.id.shop_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder it was given in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		Shop shop = list.get(position);
		// Runs on every bind, recycled or not, so the logo always follows the current shop;
		// loading uses the shared small-icon options.
		ImageLoader.getInstance().displayImage(shop.getLogoUrl(), holder.logo, ImageLoaderUtil.smallIconPicOption);
		holder.name.setText(shop.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
