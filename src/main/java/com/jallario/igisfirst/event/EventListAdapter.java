/*
 * Adapter that shows Event items as rows of view_list_item, reusing rows through a ViewHolder kept
 * in the row tag. Each bind sizes the picture from the screen width, loads the cover image, and
 * clears then refills the name, content and prices. Last, it writes the distance between
 * CatchApplication.mLocation and the shop. The constructor also works out a fixed row height,
 * which callers can read through getItemHeight.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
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

public class EventListAdapter extends BaseListAdapter<Event> {
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader mAil;
	private int screenWidth;
	/**
	 * Set once in the constructor and exposed both as a public field and through getItemHeight.
	 * getView never reads it.
	 */
	public int itemHeight;

	public EventListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		mAil = new AsyncImageLoader(context);
		screenWidth = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
		// The parts are all ints, so the division truncates before 30 is added. A width of 1080
		// gives 270 + 30 = 300, and 1001 gives 250 + 30 = 280.
		itemHeight = (int) (screenWidth / 4 + 30);
	}
	
	public int getItemHeight(){
		return itemHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// On first use the row is inflated and its views are looked up. Later binds reuse them
			// through the tag.
			convertView = inflater.inflate(R.layout.view_list_item, null);
			holder = new ViewHolder();
			holder.event_pic = (ImageView) convertView
					.findViewById(R.id.event_pic);
			holder.event_name = (TextView) convertView
					.findViewById(R.id.event_name);
			holder.event_content = (TextView) convertView
					.findViewById(R.id.event_content);
			holder.price = (TextView) convertView.findViewById(R.id.prices);
			holder.value = (TextView) convertView.findViewById(R.id.values);
			holder.count = (TextView) convertView
					.findViewById(R.id.attention_count);
			holder.far_values = (TextView) convertView
					.findViewById(R.id.far_values);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) holder.event_pic
				.getLayoutParams();
		imgLp.width = screenWidth / 3;
		// The height is cast after a floating division, which makes the picture taller than wide.
		// A width of 1080 gives 360 wide and (int) 385.71 = 385 high.
		imgLp.height = (int) (screenWidth / 2.8);
		holder.event_pic.setLayoutParams(imgLp);

		Event event = getItem(position);
		Shop shop = event.getShop();
		Product product = event.getProduct();

		CacheImageUtils.setCacheImage(holder.event_pic,
				 event.getFullCoverUrl(), R.drawable.min_logo, 1, mAil);

		// Texts and prices are cleared, then written only when title and content are both non-null.
		holder.event_name.setText("");
		holder.event_content.setText("");
		holder.price.setText("");
		holder.value.setText("");
		if (event != null && event.getTitle() != null
				&& event.getContent() != null) {
			Log.e("CommentStateActivity", "title = " + event.getTitle());
			TextShowUtil.setText(holder.event_name, event.getTitle());
			TextShowUtil.setText(holder.event_content, event.getContent());
			// product is read without a null check, so an event with a title and content also
			// needs a product.
			TextShowUtil.setText(holder.price, product.getDiscountPrice());

			TextShowUtil.setText(holder.value, product.getOriginPrice(), product.getOriginPrice() + context.getString(R.string.text_unit));
			// setFlags replaces all paint flags with strike-through and anti-alias. Setting it on
			// each bind keeps recycled rows consistent.
			holder.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			Log.e("CommentStateActivity", "OriginPrice = " + product.getOriginPrice());
		}
		// Cleared first because a recycled row keeps its old distance. Unlike EventAdapter, the
		// view stays visible and is left empty.
		holder.far_values.setText("");
		if (shop != null) {
			double lat = shop.getLatitude();
			double lng = shop.getLongitude();
			// The distance needs the device location and non-zero shop coordinates. Otherwise
			// far_values stays empty.
			if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
				TextShowUtil.setText(holder.far_values, distance);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views, found once at inflation and reused on every later bind of that
	 * row.
	 */
	class ViewHolder {
		ImageView event_pic; // 图片
		TextView event_name; // 事件名称
		TextView event_content; // 事件内容
		TextView price; // 当前价格
		TextView value; // 原价格
		TextView count; // 关注人数
		TextView far_values; // 距离
	}

}
