/*
 * Binds each UserReward to a reward row, using a ViewHolder so recycled rows skip the view
 * lookups. Each row gets a cover image, a title, an expiry line and a status badge. Product type 1
 * or 2 picks the red background drawable, and an expired reward in state 1 or 3 swaps it for the
 * matching gray one. Reward state sets the badge text, and state 3 shows the remaining time from
 * getBetweenTime.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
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
import com.jallario.igisfirst.bean.UserReward;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.NumberFormat;
import com.dortanor.library.utils.TimeUtil;

public class UserRewardAdapter extends BaseListAdapter<UserReward> {
	int screenWidth;
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader mAil;
	private int productType;
	public UserRewardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
		// Casts the application context, so this adapter needs a CatchApplication app.
		screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
        mAil = new AsyncImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder is
        // taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_reward, null);
            holder.e_pic = (ImageView) convertView.findViewById(R.id.e_pic);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_use_time = (TextView) convertView.findViewById(R.id.text_use_time);
            holder.text_end_time = (TextView) convertView.findViewById(R.id.text_end_time);
            holder.detail_layout = (View) convertView.findViewById(R.id.detail_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserReward item = getItem(position);
        Event event = item.getEvent();
        // A null event passes a null URL, so the min_logo drawable is shown instead.
        CacheImageUtils.setCacheImage(holder.e_pic, event == null ? null : event.getFullCoverUrl(), R.drawable.min_logo, 
        		1, mAil);
        if(event!=null){
        	TextShowUtil.setText(holder.text_title, event.getTitle());
        	long endtime = event.getExpireDate();
        	// curtime only feeds the log line below; it affects no view.
        	long curtime = System.currentTimeMillis()/1000;
        	CorePreferences.ERROR("end"+endtime+" "+curtime);
        	int status = item.getState();
    		int commentstatus = item.getIsComment();

    		// Uses the reward's own expiry date, not the event's; product type 2 and an unexpired
    		// state 3 later replace this text.
    		TextShowUtil.setText(holder.text_end_time, context.getString(R.string.text_endtime, TimeUtil.toDate( item.getExpireDate())));


        	Product product = event.getProduct();
            if(product!=null){
            	// Product type arrives as a value converted with NumberFormat.toInt; only 1 and 2
            	// change the backgrounds.
            	productType=NumberFormat.toInt(product.getProductType());
            	if(productType==1){
            		holder.detail_layout.setBackgroundResource(R.drawable.reward_1_red);
                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg1);
            	}else if(productType==2){
            		holder.detail_layout.setBackgroundResource(R.drawable.reward_2_red);
                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg1);
            		holder.text_end_time.setText("已下发");
            	}
            }
        	// State 1 means unused (gray when disabled), state 2 means used and the badge shows
        	// whether it was reviewed, and state 3 is waiting for a share.
        	switch(status){
        	case 1:
            	//已过期为灰色
            	if(item.getIsDisabled()==1){
            		holder.text_use_time.setText("已过期");
            		if(productType==1){
	            		holder.detail_layout.setBackgroundResource(R.drawable.reward_1_gray);
	                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg2);
            		}else if(productType==2){
	            		holder.detail_layout.setBackgroundResource(R.drawable.reward_2_gray);
	                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg2);
            		}
            	}else{
            		holder.text_use_time.setText(R.string.text_no_used);
            	}
            	break;
            case 2:
        		if(commentstatus==0){
        			holder.text_use_time.setText("未评价");
        		}else{
        			holder.text_use_time.setText("已评价");
        			holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg2);
        		}		
            	break;
            case 3:
            	if(item.getIsDisabled()==1){
            		holder.text_use_time.setText("已过期");
            		if(productType==1){
	            		holder.detail_layout.setBackgroundResource(R.drawable.reward_1_gray);
	                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg2);
            		}else if(productType==2){
	            		holder.detail_layout.setBackgroundResource(R.drawable.reward_2_gray);
	                	holder.text_use_time.setBackgroundResource(R.drawable.reward_status_bg2);
            		}
            	}else{
                	// Made visible explicitly for state 3 and shows the share reminder.
                	holder.text_use_time.setVisibility(View.VISIBLE);
                	holder.text_use_time.setText(R.string.text_share_remind);
                	
                	// Shows remaining time for a reward that can still be activated by sharing.
                	TextShowUtil.setText(holder.text_end_time, context.getString(R.string.text_endtime_share, getBetweenTime(item.getExpireDate())));
            	}
            	break;
        	}
        }
        return convertView;
    }
    
    /**
     * Turns seconds left into one whole unit, each step cut down by integer division: 7200 s is
     * 120 minutes, shown as 2 hours, and 90000 s is 1500 minutes, then 25 hours, shown as 1 day;
     * under 3600 s it stays in minutes.
     */
    String getBetweenTime(long expireDate){
    	long cur = System.currentTimeMillis()/1000;
    	String str;
    	int between = (int) Math.floor((expireDate-cur)/60);
    	if(between<60){
    		str=between+"分钟";
    	}else{
    		between = between/60;
    		if(between<24){
    			str = between+"小时";
    		}else{
    			between = between/24;
    			str = between+"天";
    		}
    	}
    	return str;
    }
    
    
    // 申明组件类
    class ViewHolder {
        ImageView e_pic;
        TextView text_title, text_end_time, text_use_time;
        View detail_layout;
    }
}
