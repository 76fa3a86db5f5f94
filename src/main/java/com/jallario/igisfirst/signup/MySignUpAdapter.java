/*
 * Binds each SignEvent to a row built from view_item_my_signup_event. Each row shows a cover image
 * sized from the screen width, the shop name, the event name and the apply count. getView inflates
 * a row only when no recycled view is passed in, and caches the row's child views in a ViewHolder
 * stored as the view's tag. The screen width is read once from CatchApplication in the constructor
 * and reused for every row.
 */
package com.jallario.igisfirst.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.SignEvent;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

public class MySignUpAdapter extends BaseListAdapter<SignEvent> {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * One loader is created per adapter and handed to CacheImageUtils for every row's cover image.
	 */
	private AsyncImageLoader mAil;
	/**
	 * Cached here so getView does not query CatchApplication on every bind.
	 */
	private int screenWidth;

	public MySignUpAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available: inflate one and look up its
		// children once, so later binds only read the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_my_signup_event, null);
			holder.sign_pic = (ImageView) convertView.findViewById(R.id.sign_pic);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.event_title = (TextView) convertView.findViewById(R.id.event_title);
			holder.sign_num = (TextView) convertView.findViewById(R.id.sign_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SignEvent event = getItem(position);

		// The picture takes a third of the screen width at a 4:3 ratio, with integer division
		// before the multiply, e.g. width 1080 gives 360 by (360 / 4) * 3 = 270.
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) holder.sign_pic.getLayoutParams();
		imgLp.width = screenWidth / 3;
		imgLp.height = (screenWidth / 3) / 4 * 3;
		holder.sign_pic.setLayoutParams(imgLp);
		// min_logo is the placeholder drawable passed in alongside the cover URL.
		CacheImageUtils.setCacheImage(holder.sign_pic, event.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);

		// An event may carry no shop; the shop name is left empty then.
		Shop shop = event.getShop();
		TextShowUtil.setText(holder.shop_name, shop != null ? shop.getName() : "");
		TextShowUtil.setText(holder.event_title, event.getName());
		// The apply count is formatted into the text_signup_adapter_num string resource rather
		// than shown as a bare number.
		TextShowUtil.setText(holder.sign_num, context.getString(R.string.text_signup_adapter_num, event.getApplyNumber()));

		return convertView;
	}

	class ViewHolder {
		ImageView sign_pic;
		TextView shop_name;
		TextView event_title;
		TextView sign_num;
	}

}
