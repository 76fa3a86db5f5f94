/*
 * Renders each Event of a shop as a row with title, cover image, discounted price, struck-through
 * original price, total count and remaining count. The child views are found once, when a row is
 * inflated, and kept in a ViewHolder in the view's tag, so recycled rows only rebind the data.
 */
package com.jallario.igisfirst.shop;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Product;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

/**
 * 商店详情页 活动
 */
public class ShopDetailEventAdapter extends BaseListAdapter<Event> {
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader mAil;
	private int screenWidth;
	public ShopDetailEventAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		final CatchApplication applicaton = (CatchApplication) context.getApplicationContext();
		this.screenWidth = applicaton.getScreenWidth();
	}

	class ViewHolder {
		TextView event_title,price ,value,total,remain;
		ImageView event_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.view_item_shop_detail_event, null);
			holder = new ViewHolder();
			holder.event_title = (TextView)view.findViewById(R.id.event_title);
			holder.price = (TextView)view.findViewById(R.id.price);
			holder.value = (TextView)view.findViewById(R.id.value);
			holder.total = (TextView)view.findViewById(R.id.total);
			holder.remain = (TextView)view.findViewById(R.id.remain);
			holder.event_img = (ImageView)view.findViewById(R.id.event_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Event event =  getItem(position);
		// Every Event needs a Product, because both price fields are read from it.
		Product product = event.getProduct();
		TextShowUtil.setText(holder.event_title,event.getTitle());
		TextShowUtil.setText(holder.price,product.getDiscountPrice());
		// The original price is shown with the text_unit string after it.
		TextShowUtil.setText(holder.value, product.getOriginPrice(),product.getOriginPrice()+ context.getString(R.string.text_unit));
		// total shows the event's available count.
		holder.total.setText(event.getAvailableCount()+"");
		// Remaining is the available count minus the total won. Example: 50 available and 12 won
		// shows 38.
		holder.remain.setText((event.getAvailableCount()-event.getTotalWinCount())+ "");
		// The cover image is set on every bind, with min_logo as the fallback, so a recycled row
		// does not keep the old picture.
		CacheImageUtils.setCacheImage(holder.event_img, event.getFullCoverUrl(), R.drawable.min_logo, 1,mAil);
		// setFlags replaces all paint flags, so anti-aliasing is set together with strike-through
		// on every bind.
		holder.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return view;
	}
}
