/*
 * Expandable-list adapter whose groups are shops (SearchResult) and whose children are each shop's
 * events. The activity appends pages with addAll and empties the list with clear, calling
 * notifyDataSetChanged itself. Group rows show logo, rating, category and business, and the
 * distance from CatchApplication.mLocation. Tapping a group row, or a first child's "more" link,
 * opens ShopDetailActivity with the shop id. Child rows render price and stock according to the
 * event type.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.SearchEvent;
import com.jallario.igisfirst.bean.SearchResult;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.util.MapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseExpandableListAdapter {
    private int screenWidth;
	private LayoutInflater inflater;	
    private List<SearchResult> searchList;
    private Context context;
    
    public SearchListAdapter(Context context) {
    	inflater = LayoutInflater.from(context);
    	searchList = new ArrayList<SearchResult>();
    	this.context = context;
    }
    @Override
	public SearchResult getGroup(int groupPosition) {
		return searchList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return searchList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are list positions, so they change when the list is cleared and refilled.
		return groupPosition;
	}

    @Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View contentView, ViewGroup parent) {
    	// Read on every bind, but used only when a new row is inflated.
    	screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
    	 GroupViewHolder holder;
    	if (contentView == null) {
        	contentView = inflater.inflate(R.layout.view_item_search_list, null);
        	holder = new GroupViewHolder();
        	holder.shop_pic = (ImageView) contentView.findViewById(R.id.shop_pic);
        	holder.shop_name = (TextView) contentView.findViewById(R.id.shop_name);
        	holder.score = (RatingBar) contentView.findViewById(R.id.score);
        	holder.distance = (TextView) contentView.findViewById(R.id.distance);
        	holder.category = (TextView) contentView.findViewById(R.id.category);
        	
        	RelativeLayout.LayoutParams titlep = (RelativeLayout.LayoutParams) holder.category.getLayoutParams();
        	int titleWidth = 230;//这个宽度根据图片的宽度来
        	// Worked example: a 1080 px screen at density 3 turns 230 dp into 690 px, giving the
        	// category text 390 px. Recycled rows keep the width set when they were inflated.
        	titlep.width = screenWidth -TextShowUtil.Dp2Px(context, titleWidth);						
        	holder.category.setLayoutParams(titlep);
        	holder.root = contentView.findViewById(R.id.root);
        	contentView.setTag(holder);
        	
        	
		} else {
			holder = (GroupViewHolder) contentView.getTag();
		}
    	SearchResult searchResult = getGroup(groupPosition);
    	ImageLoader.getInstance().displayImage(searchResult.getLogoUrl(), holder.shop_pic, ImageLoaderUtil.smallIconPicOption);
    	holder.shop_name.setText(searchResult.getName());
    	holder.score.setRating(searchResult.getScore());
    	holder.category.setText(searchResult.getCategoryName() + "  " + searchResult.getBusinessName());
    	//获取商家距离
    	double lat = searchResult.getLatitude().floatValue();
		double lng = searchResult.getLongitude().floatValue();
		
		// A latitude or longitude of exactly 0 is treated as missing, and the distance text is
		// then cleared.
		if(CatchApplication.mLocation!=null && lat != 0 && lng != 0) {
			double mLat = CatchApplication.mLocation.getLatitude();
			double mLng = CatchApplication.mLocation.getLongitude();
			String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
			TextShowUtil.setText(holder.distance, distance);
		} else {
			holder.distance.setText("");
		}
    	contentView.setClickable(true);
    	// The listener is set again on every bind because rows are recycled and must point at the
    	// current groupPosition.
    	holder.root.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("shop_id", ""+getGroup(groupPosition).getId());
				context.startActivity(intent);
			}
		});
    	
        return contentView;
	}
    	
    @Override
	public SearchEvent getChild(int groupPosition, int childPosition) {		
    	return searchList.get(groupPosition).getEvtList().get(childPosition);
    	
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return searchList.get(groupPosition).getEvtList().size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View contentView, ViewGroup parent) {
		ChildViewHolder holder;
		if (contentView == null) {
			
			contentView = inflater.inflate(R.layout.view_item_search_event, null);
			holder = new ChildViewHolder();
			holder.event_pic = (ImageView) contentView.findViewById(R.id.event_pic);
			holder.event_name = (TextView) contentView.findViewById(R.id.event_name);
			holder.normal_price = (TextView) contentView.findViewById(R.id.normal_price);
			holder.disCount_price = (TextView) contentView.findViewById(R.id.disCount_price);
			holder.count = (TextView) contentView.findViewById(R.id.count);
			holder.query_more = (TextView) contentView.findViewById(R.id.query_more);
			contentView.setTag(holder);
		} else {
			holder = (ChildViewHolder) contentView.getTag();
		}
		// The "more" link appears only on the first child of a group the activity flagged isMore,
		// after trimming its event list to one entry.
		if(getGroup(groupPosition).getIsMore()&&childPosition==0){
			holder.query_more.setVisibility(View.VISIBLE);
		}else{
			holder.query_more.setVisibility(View.GONE);
		}
		holder.query_more.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("shop_id", ""+getGroup(groupPosition).getId());
				context.startActivity(intent);				
			}
		});
		final SearchEvent searchEvent = getGroup(groupPosition).getEvtList().get(childPosition);
		// Type 1 shows the event value struck through as the normal price and "0元" as the price.
		// Other types hide the normal price and show the value itself as the price.
		if(searchEvent.getType() == 1) {
			holder.event_pic.setImageResource(R.drawable.shoplist_mian);
			holder.normal_price.setVisibility(View.VISIBLE);
			holder.normal_price.setText(""+searchEvent.getValue());
			holder.normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.disCount_price.setText("0元");
			
		} else {
			holder.event_pic.setImageResource(R.drawable.shoplist_free);
			holder.normal_price.setVisibility(View.GONE);
			holder.disCount_price.setText(searchEvent.getValue()+"元");
		}
		holder.event_name.setText(searchEvent.getName());
		// A stock of zero or below shows a sold-out label; otherwise it shows "stock/total", for
		// example "3/10".
		if(searchEvent.getStock() <= 0) {
			holder.count.setText("已抢光");
		} else {
			holder.count.setText(searchEvent.getStock()+"/"+searchEvent.getTotal());
		}
		
		return contentView;
	}
    
    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() { 
		return true;
	}
	
	public void addAll(List<SearchResult> searchList) {
		// Appends without notifying; callers must call notifyDataSetChanged.
		this.searchList.addAll(searchList);
	}
	
	public void clear() {
		searchList.clear();
	}
	
	class GroupViewHolder {
		RatingBar score;
		ImageView shop_pic;
		TextView shop_name,distance,category;
		View root;
	}
	
	class ChildViewHolder {
		ImageView event_pic;
		TextView event_name,normal_price,disCount_price,count,query_more;
	}
}
