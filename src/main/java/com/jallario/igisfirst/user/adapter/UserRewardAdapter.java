/*
 * List adapter for a user's rewards, where each row shows the event cover, title, a status icon, a
 * side background and an optional deadline or hint text. getView reuses rows through a ViewHolder
 * stored as the view tag, sizes the cover from the screen width, and picks the look from
 * item.getState().
 */
package com.jallario.igisfirst.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.UserReward;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.TimeUtil;

public class UserRewardAdapter extends BaseListAdapter<UserReward> {
	private final static int UNUSED  =   0;
	private final static int USED    =   1;
	private final static int EXPIRED  =  2;

	private LayoutInflater inflater;
	private Context context;
	int screenWidth;

	/**
	 * The UNUSED, USED and EXPIRED constants (0, 1, 2) index this array, so its order must stay
	 * unused, used, expired.
	 */
	private int[] resIcon={R.drawable.icon_unused_reward,R.drawable.icon_used_reward,
			R.drawable.icon_expired_reward};

	private AsyncImageLoader mAil;

	public UserRewardAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth=((CatchApplication) context.getApplicationContext()).getScreenWidth();
		mAil=new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh=new ViewHolder();
			v = inflater.inflate(R.layout.view_item_reward, null);
			vh.ico_type=(ImageView) v.findViewById(R.id.ico_type);
			vh.e_pic=(ImageView) v.findViewById(R.id.e_pic);
			vh.text_title= (TextView) v.findViewById(R.id.text_title);
			vh.text_use_time= (TextView) v.findViewById(R.id.text_use_time);
			vh.e_pic_layout=(LinearLayout) v.findViewById(R.id.e_pic_layout);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		UserReward item =getItem(position);

		LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams) vh.e_pic.getLayoutParams();
		// The cover is a third of the screen wide and a quarter high, using integer division; a
		// 1080 px screen gives 360 by 270.
		lp.width=screenWidth/3;
		lp.height=screenWidth/4;
		vh.e_pic.setLayoutParams(lp);

		Event event =item.getEvent();

		// A reward without an event sets no view in the row.
		if(event!=null){
			CacheImageUtils.setCacheImage(vh.e_pic, event.getFullCoverUrl(), R.drawable.min_logo, 1,mAil);
		}

		if(event!=null){
			TextShowUtil.setText(vh.text_title, event.getTitle());
			event.getShop();
			long endtime=event.getExpireDate();
			// Divided by 1000 to put the current time in seconds; both values are only logged and
			// do not affect the branch chosen below.
			long curtime=System.currentTimeMillis()/1000;

			CorePreferences.ERROR("end"+endtime+" "+curtime);
			int status=item.getState();
			// State 2 and any unknown value get the used look. States 1 and 3 get the unused look,
			// but when getIsDisabled() is 1 they show the expired icon and hide the time text.
			switch (status) {
				case 2:
					vh.e_pic_layout.setBackgroundResource(R.drawable.bg_reward_used_right);
					vh.ico_type.setImageResource(resIcon[UserRewardAdapter.USED]);
					vh.text_use_time.setVisibility(View.GONE);
					break;
				case 1:
					vh.e_pic_layout.setBackgroundResource(R.drawable.bg_reward_unused_right);
					//TODO 判断结束时间，截止使用期限
					if(item.getIsDisabled()==1){
						vh.text_use_time.setVisibility(View.GONE);
						vh.ico_type.setImageResource(resIcon[UserRewardAdapter.EXPIRED]);
					}else{
						// The deadline comes from the reward's own getExpireDate, formatted by
						// TimeUtil.toDate, not from the event's expire date read above.
						TextShowUtil.setText(vh.text_use_time, "截止日期："+TimeUtil.toDate(item.getExpireDate()));
						vh.ico_type.setImageResource(resIcon[UserRewardAdapter.UNUSED]);
					}
					break;
				case 3:
					// usable only after sharing
					vh.e_pic_layout.setBackgroundResource(R.drawable.bg_reward_unused_right);
					//TODO 判断结束时间，截止使用期限
					if(item.getIsDisabled()==1){
						vh.text_use_time.setVisibility(View.GONE);
						vh.ico_type.setImageResource(resIcon[UserRewardAdapter.EXPIRED]);
					}else{
						// Made visible again because a recycled row may have had this text hidden.
						vh.text_use_time.setVisibility(View.VISIBLE);
						vh.text_use_time.setText("分享后可使用");
						vh.ico_type.setImageResource(resIcon[UserRewardAdapter.UNUSED]);
					}
					break;
				default:
					vh.e_pic_layout.setBackgroundResource(R.drawable.bg_reward_used_right);
					vh.ico_type.setImageResource(resIcon[UserRewardAdapter.USED]);
					vh.text_use_time.setVisibility(View.GONE);
					break;
			}
		}
		return v;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView ico_type;
		ImageView e_pic;
		LinearLayout e_pic_layout;
		TextView text_title;
		TextView text_use_time;
	}
}
