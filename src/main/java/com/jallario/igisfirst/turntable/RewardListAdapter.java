/*
 * Binds LuckyReward rows for the wheel's reward list, reusing row views through a ViewHolder kept
 * as the view tag. Each bind loads the picture through the universal image loader and narrows the
 * name column to the screen width read once from CatchApplication. It then fills grade, value and
 * remaining count.
 */
package com.jallario.igisfirst.turntable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.LuckyReward;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardListAdapter extends
		BaseAdapterEx<LuckyReward> {	
	private int screenWidth; 
	
	public RewardListAdapter(Context context) {
		super(context);
		// The context's application must be a CatchApplication, as the cast requires; screenWidth
		// is cached here once for every later bind.
		CatchApplication application=(CatchApplication)context.getApplicationContext();
		screenWidth=application.getScreenWidth();
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LuckyReward bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lucky_list_item, parent, false);
			holder = new ViewHolder();
			holder.reward_pic = (ImageView) convertView
					.findViewById(R.id.reward_pic);
			holder.reward_name = (TextView) convertView
					.findViewById(R.id.reward_name);
			holder.reward_type = (TextView) convertView
					.findViewById(R.id.reward_type);
			holder.reward_value = (TextView) convertView
					.findViewById(R.id.reward_value);
			holder.reward_count = (TextView) convertView
					.findViewById(R.id.reward_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(bean.getPicFullUrl(),
				holder.reward_pic, ImageLoaderUtil.smallIconPicOption);
		
		// Width is set on every bind because recycled rows keep their old params; it is the screen
		// width minus Dp2Px(context, 185), so on a 1080-pixel screen where that call yields 555
		// the name gets 525 pixels. The name's parent must be a RelativeLayout for this cast.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) holder.reward_name.getLayoutParams();
		lp.width=screenWidth-TextShowUtil.Dp2Px(context, 185);
		holder.reward_name.setLayoutParams(lp);
		
		holder.reward_name.setText(bean.getObjectName());
		holder.reward_type.setText(bean.getGradeName());
		holder.reward_value.setText(bean.getProductValue() + "");
		// Remaining stock is total minus winners, e.g. a total of 10 with 3 winners shows 剩余7份.
		holder.reward_count.setText("剩余"
				+ (bean.getTotal() - bean.getWinnerCount()) + "份");
		return convertView;
	}

	class ViewHolder {
		ImageView reward_pic;
		TextView reward_name;
		TextView reward_type;
		TextView reward_value;
		TextView reward_count;
	}

	@Override
	public int getCount() {
		// Counts only the list items; the ListView adds the header and footer rows on top, which
		// the activity's scroll check accounts for.
		return list.size();
	}
}
