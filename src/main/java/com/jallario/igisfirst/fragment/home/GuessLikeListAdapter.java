/*
 * Binds Event objects to rows of view_list_item, keeping the row views in a ViewHolder so recycled
 * rows skip the findViewById lookups. Sizes come from the screen width stored on CatchApplication.
 * Each row shows the cover, title, content, discount price and a struck-through original price.
 * When both the device location and the shop's coordinates are known, it also shows the distance
 * to the shop as computed by MapUtil.
 */
package com.jallario.igisfirst.fragment.home;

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

public class GuessLikeListAdapter extends BaseListAdapter<Event>{
	private Context context;
	private LayoutInflater inflater;
	private int screenWidth;
	private AsyncImageLoader mAil;
	
	public int itemHeight;
	
	public GuessLikeListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		
		screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
		// With a 1080-pixel screen, itemHeight is 1080/4+30 = 300.
		this.itemHeight = screenWidth/4+30;
	}
	
	public int getItemHeight() {
		return itemHeight;
	}
	
	class ViewHolder{
		ImageView event_pic;
		TextView event_name;
		TextView event_content;
		TextView price;
		TextView value;
		TextView count;
		TextView far_values;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// A null contentView means there is no recycled row, so one is inflated and its holder is
		// stored as the tag. Otherwise the tag returns the holder made earlier.
		if(contentView==null){
			contentView = inflater.inflate(R.layout.view_list_item, null);
			
			holder = new ViewHolder();
			holder.event_pic = (ImageView) contentView.findViewById(R.id.event_pic);
			holder.event_name = (TextView) contentView.findViewById(R.id.event_name);
			holder.event_content = (TextView) contentView.findViewById(R.id.event_content);
			holder.price = (TextView) contentView.findViewById(R.id.prices);
			holder.value = (TextView) contentView.findViewById(R.id.values);
			holder.count = (TextView) contentView.findViewById(R.id.attention_count);
			holder.far_values = (TextView) contentView.findViewById(R.id.far_values);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) holder.event_pic.getLayoutParams();  
		// On a 1080-pixel screen the picture is 360 wide and (int)(1080/2.8) = 385 high; both are
		// set on every bind.
		lp.width=screenWidth/3;
		lp.height=(int)(screenWidth/2.8);
		holder.event_pic.setLayoutParams(lp);
		
		Event item = getItem(position);
		
		Shop shop = item.getShop();
		Product product = item.getProduct();
		
		// min_logo is the placeholder drawable passed to CacheImageUtils while the cover loads.
		CacheImageUtils.setCacheImage(holder.event_pic,
				item.getFullCoverUrl(), R.drawable.min_logo, 1 ,mAil);
		
		
		// Title, content and both prices are set only when the title and content are both
		// non-null.
		if (item != null && null!=item.getTitle() && null!=item.getContent()) {
			Log.e("CommentStateActivity", "title = "+item.getTitle());
			TextShowUtil.setText(holder.event_name, item.getTitle());
			TextShowUtil.setText(holder.event_content, item.getContent()); 
			
			TextShowUtil.setText(holder.price, product.getDiscountPrice()); 
			
			TextShowUtil.setText(holder.value, product.getOriginPrice(), product.getOriginPrice()+context.getString(R.string.text_unit));
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing, which
			// draws a line through the original price.
			holder.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			
			Log.e("CommentStateActivity", "OriginPrice = "+product.getOriginPrice());
			
		}
		
		if (shop!=null) {
			double lat = shop.getLatitude();
			double lng = shop.getLongitude();
			// A shop coordinate of exactly 0 counts as unknown, so no distance is computed in that
			// case.
			if (CatchApplication.mLocation!=null && lat != 0 && lng != 0) {
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
				TextShowUtil.setText(holder.far_values, distance);
			}
			
		}
		return contentView;
	}
	
}
