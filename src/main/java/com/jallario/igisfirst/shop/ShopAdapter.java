/*
 * Renders each Shop in a list row: logo, rating bar and score, category with business name, title,
 * red packet and event badges, and the distance from the app's current location. A row's
 * ViewHolder is kept in the view's tag when the row is first inflated. The title's width is
 * recomputed for every row from the screen width, so that it leaves room for whichever badges that
 * shop shows.
 */
package com.jallario.igisfirst.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.util.MapUtil;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

/**
 *商家item列表
 */
public class ShopAdapter extends BaseListAdapter<Shop> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels, read once from CatchApplication. The title width is derived from it.
	 */
	private int screenWidth;
	private AsyncImageLoader mAil;

	public ShopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		final CatchApplication applicaton = (CatchApplication) context.getApplicationContext();
		this.screenWidth = applicaton.getScreenWidth();
	}

	class ViewHolder {
		ImageView shop_pic;
		ImageView packet;//有红包
		ImageView event;
		TextView title;
		TextView comment_num;
		TextView distance;
		RatingBar comment;
		TextView category;//类别
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.view_item_shop, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.shop_pic = (ImageView) view.findViewById(R.id.shop_pic);
		holder.event = (ImageView) view.findViewById(R.id.event);
		holder.packet = (ImageView) view.findViewById(R.id.packet);
		holder.shop_pic = (ImageView) view.findViewById(R.id.shop_pic);

		holder.title = (TextView) view.findViewById(R.id.title);
		holder.comment = (RatingBar) view.findViewById(R.id.comment);
		holder.comment_num = (TextView) view.findViewById(R.id.comment_num);
		holder.category = (TextView) view.findViewById(R.id.category);
		holder.distance = (TextView) view.findViewById(R.id.distance);

		Shop shop = getItem(position);

		// Every row sets its logo, so a recycled row never keeps the previous shop's.
		CacheImageUtils.setCacheImage(holder.shop_pic, shop.getLogoUrl(),
				R.drawable.min_logo, 1,mAil);

		holder.comment.setRating(shop.getScore());
		TextShowUtil.setText(holder.category, shop.getCategoryName()+"  "+ shop.getBusinessName());
		TextShowUtil.setText(holder.comment_num, shop.getScore() + "");

//		两种都没有
		LinearLayout.LayoutParams  titleLp = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
		// Space in dp kept beside the title when no badge shows. Each visible badge adds 5 + 25 =
		// 30 dp. Example: with both badges it becomes 140 + 30 + 30 = 200 dp, which is converted
		// to pixels and taken off the screen width.
		int titleSpace = 140;
		// Both branches set the visibility, so a recycled row never keeps the previous shop's
		// badge state.
		if(shop.getPacketNums() == 0){
			holder.packet.setVisibility(View.GONE);
		}else {
			holder.packet.setVisibility(View.VISIBLE);
			titleSpace += 5 + 25;
		}
		if(shop.getEventNums() == 0){
			holder.event.setVisibility(View.GONE);
		}else {
			holder.event.setVisibility(View.VISIBLE);
			titleSpace += 5 + 25;
		}
		// The dp total has to become pixels before it is subtracted, because screenWidth is in
		// pixels.
		titleLp.width = screenWidth - TextShowUtil.Dp2Px(context,titleSpace);
		holder.title.setLayoutParams(titleLp);

		TextShowUtil.setText(holder.title, shop.getName());

		double lat = shop.getLatitude();
		double lng = shop.getLongitude();
		// A zero latitude or longitude counts as missing. Without a current location and both
		// coordinates, the distance text is emptied.
		if (CatchApplication.mLocation!= null && lat != 0 && lng != 0) {
			double mLat = CatchApplication.mLocation.getLatitude();
			double mLng = CatchApplication.mLocation.getLongitude();
			// MapUtil.getDistance returns a String, which is shown as it is.
			String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
			TextShowUtil.setText(holder.distance, distance);
		} else {
			holder.distance.setText("");
		}

		return view;
	}

}
