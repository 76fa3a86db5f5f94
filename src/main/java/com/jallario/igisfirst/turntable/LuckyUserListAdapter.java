/*
 * Renders each LuckyWheelWinner as a row with avatar, date, prize name and value, nickname and
 * grade. Rows are reused through a ViewHolder stored as the view's tag. The nickname width is
 * recomputed for each row from the screen width so the grade label beside it keeps its space.
 */
package com.jallario.igisfirst.turntable;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.LuckyWheelWinner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.utils.TimeUtil;

/**
 * 中奖用户数据适配器
 */
public class LuckyUserListAdapter extends BaseAdapterEx<LuckyWheelWinner>
{
	private Resources res;
	private int screenWidth;
	
	public LuckyUserListAdapter(Context context) 
	{
		super(context);
		res  = context.getResources();
		screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reads the inherited list directly; getCount returns that list's size, so positions
		// always fall inside it.
		final LuckyWheelWinner bean = list.get(position); 
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_lucky_user_item, parent, false);
			holder = new ViewHolder();

			holder.ueser_pic = (CircleImageView) convertView.findViewById(R.id.ueser_pic);
			holder.date = (TextView) convertView.findViewById(R.id.date);

			holder.reward_name = (TextView) convertView.findViewById(R.id.reward_name);
			holder.reward_value = (TextView) convertView.findViewById(R.id.reward_value);
			holder.user_grade = (TextView) convertView.findViewById(R.id.user_grade);
			holder.user_nick = (TextView) convertView.findViewById(R.id.user_nick);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.ueser_pic,
				ImageLoaderUtil.smallIconPicOption);
		holder.date.setText(TimeUtil.toDate(bean.getInsertTime().intValue()));
		holder.reward_value.setText("\u00a5" + bean.getRewardValue());
		holder.reward_name.setText(bean.getRewardName());

		LinearLayout.LayoutParams nickLp = (LinearLayout.LayoutParams) holder.user_nick.getLayoutParams();
		int nickWidth = 188;
		
		Log.i("test" ,"user_grade.getWidth()" + holder.user_grade.getWidth());
		// Width is the screen width minus Dp2Px of 188 minus the grade view's current width. On a
		// 720-wide screen, if Dp2Px gives 376 and the grade is 60 wide, the nickname gets 284. A
		// freshly inflated row has not been laid out, so its grade width reads 0. A recycled row
		// reports the width of its previous grade text, because the new text is set after this
		// line.
		nickLp.width = screenWidth - TextShowUtil.Dp2Px(context, nickWidth) -  holder.user_grade.getWidth();  //重置用户昵称长度
		holder.user_nick.setLayoutParams(nickLp);
		holder.user_nick.setText(bean.getNickName());
		holder.user_grade.setText(bean.getGradeName());

		return convertView;
	}


	class ViewHolder
	{
		CircleImageView ueser_pic;  //头像
		TextView date;    		   //日期

		TextView reward_name; 
		TextView reward_value;
		TextView user_grade; //用户等级
		TextView user_nick;  //昵称
	}

	@Override
	public int getCount()
	{
		return list.size();
	}
}
