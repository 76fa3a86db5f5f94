/*
 * Binds UserPkg items to user_pkg_list_item rows, reusing inflated rows through a ViewHolder kept
 * in the view's tag. The action label's text, background and colour are chosen from state,
 * isDisabled and isComment.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.UserPkg;
import com.dortanor.library.utils.TimeUtil;

public class UserPkgListAdapter extends BaseAdapterEx<UserPkg> {

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvValue;
		TextView tvPkgName;
		TextView tvShortRule;
		TextView tvEndTime;
		TextView  tvUse;
	}
	
	public UserPkgListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserPkg bean = (UserPkg) list.get(position);
		Resources res = context.getResources();
		ViewHolder holder = null;
		// A null convertView means a fresh row must be inflated. Otherwise the holder saved
		// earlier by setTag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_pkg_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvValue = (TextView) convertView.findViewById(R.id.value);
			holder.tvPkgName = (TextView) convertView.findViewById(R.id.pkgName);
			holder.tvShortRule = (TextView) convertView.findViewById(R.id.shortRule);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.endTime);
			holder.tvUse = (TextView) convertView.findViewById(R.id.use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvValue.setText("￥"+bean.getFaceValue());
		holder.tvPkgName.setText(bean.getPacketName());
		holder.tvShortRule.setText(bean.getRule());
		holder.tvEndTime.setText("有效期至:"+TimeUtil.toDateAndTime(bean.getExpireDate()));
		// Every branch sets background, text and colour, so a recycled row never keeps the
		// previous item's label. State 1 splits on isDisabled (0 means usable). Any other state
		// splits on isComment.
		if(bean.getState()==1){//可用
			if(bean.getIsDisabled() == 0){
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_use);
				holder.tvUse.setText("使用");
				holder.tvUse.setTextColor(res.getColor(R.color.white));
			} else {
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_gq);
				holder.tvUse.setText("已过期");
				holder.tvUse.setTextColor(res.getColor(R.color.white));
			}
		} else {
			// A packet that is not commented on gets the same button style as a usable one. A
			// commented packet gets the used style and reward_red text.
			if(bean.getIsComment()==0){
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_use);
				holder.tvUse.setText("未评论");
				holder.tvUse.setTextColor(res.getColor(R.color.white));
			} else {
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_used);
				holder.tvUse.setText("已评论");
				holder.tvUse.setTextColor(res.getColor(R.color.reward_red));
			}
		}
		return convertView;
	}
}
