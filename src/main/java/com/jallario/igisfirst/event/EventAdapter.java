/*
 * Binds each Event to a row of the view_item_event layout for a list. A row is inflated once, and
 * its child views are kept in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. For each position, getView sizes the cover image from the screen width read at
 * construction and loads the cover through CacheImageUtils with min_logo as placeholder. It then
 * fills the shop name, the distance from CatchApplication.mLocation, the title, the discount price
 * and the original price, which is drawn struck through.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Product;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.util.MapUtil;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

public class EventAdapter extends BaseListAdapter<Event> {
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader mAil;
	/**
	 * Read once in the constructor, so every row is sized from the width at the time the adapter
	 * was built.
	 */
	private int screenWidth;

	public EventAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		mAil = new AsyncImageLoader(context);
		screenWidth = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root's XML layout params are not applied. The
			// image params are set by code below.
			convertView = inflater.inflate(R.layout.view_item_event, null);
			holder = new ViewHolder();
			holder.shop_pic = (ImageView) convertView
					.findViewById(R.id.shop_pic);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.event_title = (TextView) convertView
					.findViewById(R.id.event_title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) holder.shop_pic
				.getLayoutParams();
		imgLp.width = screenWidth / 3;
		// Integer division runs step by step, giving a 4:3 box. For example, a width of 1080 gives
		// 360 wide and 360/4*3 = 270 high, and 1000 gives 333 wide and 83*3 = 249 high.
		imgLp.height = screenWidth / 3 / 4 * 3;
		holder.shop_pic.setLayoutParams(imgLp);

		Event event = getItem(position);

		CacheImageUtils.setCacheImage(holder.shop_pic,
				event.getFullCoverUrl(), R.drawable.min_logo, 1, mAil);
		Shop shop = event.getShop();
		Product product = event.getProduct();

		// Every branch writes or clears shop_name and distance, because a recycled row still holds
		// the previous event's text. A shop with either coordinate at 0 counts as having no
		// location.
		if (shop != null && shop.getLatitude() != 0
				&& shop.getLongitude() != 0) {
			TextShowUtil.setText(holder.shop_name, shop.getName());
			double lat = shop.getLatitude();
			double lng = shop.getLongitude();
			// The lat and lng checks repeat the outer condition, so here only a missing device
			// location leads to the else branch.
			if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
				// a recycled row may have hidden the distance before
				holder.distance.setVisibility(View.VISIBLE);
				TextShowUtil.setText(holder.distance, distance);
			}else {
				holder.distance.setText("");
				holder.distance.setVisibility(View.GONE);
			}
		}else{
			holder.shop_name.setText("");
			holder.distance.setText("");
			holder.distance.setVisibility(View.GONE);
		}

		TextShowUtil.setText(holder.event_title, event.getTitle());
		// product is read without a null check, so each event bound here needs a product.
		TextShowUtil.setText(holder.price, product.getDiscountPrice());

		TextShowUtil.setText(holder.value, product.getOriginPrice(), product.getOriginPrice() + context.getString(R.string.text_unit));
		// setFlags replaces every paint flag with just strike-through and anti-alias, and it is
		// reapplied on each bind.
		holder.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView shop_pic;
		TextView shop_name;
		TextView event_title;
		TextView price;
		TextView value;
		TextView distance;
	}

}
