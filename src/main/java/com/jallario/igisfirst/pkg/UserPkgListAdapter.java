/*
 * Binds each UserPkg to a row that shows its value, name, rule, expiry time and a status badge
 * chosen from isDisabled and state. Row views are reused through a ViewHolder stored in the view's
 * tag.
 */
package com.jallario.igisfirst.pkg;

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

public class UserPkgListAdapter extends BaseAdapterEx<UserPkg>{
	public UserPkgListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserPkg bean = list.get(position);
		Resources res = context.getResources();
		ViewHolder holder = null;
		// A row is inflated and its views are looked up only when there is no recycled view;
		// recycled rows get their holder back from the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.user_pkg_list_item, parent,false);
			holder = new ViewHolder();
			holder.tvValue = (TextView)convertView.findViewById(R.id.value);
			holder.tvPkgName = (TextView)convertView.findViewById(R.id.pkgName);
			holder.tvShortRule = (TextView)convertView.findViewById(R.id.shortRule);
			holder.tvEndTime = (TextView)convertView.findViewById(R.id.endTime);
			holder.tvUse = (TextView)convertView.findViewById(R.id.use);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvValue.setText("￥"+bean.getFaceValue());
		holder.tvPkgName.setText(bean.getPacketName());
		holder.tvShortRule.setText(bean.getRule());
		holder.tvEndTime.setText("有效期至:"+TimeUtil.toDateAndTime(bean.getExpireDate()));
		// The badge reads "use" when isDisabled is 0 and state is 1, "used" when isDisabled is 0
		// and state is anything else, and "expired" when isDisabled is any other value. Each
		// branch sets the background, text and colour, so a recycled row never keeps the previous
		// packet's badge.
		if(bean.getIsDisabled()==0){
			if(bean.getState()==1){
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_use);
				holder.tvUse.setText("使用");
				holder.tvUse.setTextColor(res.getColor(R.color.white));
			}else{
				holder.tvUse.setBackgroundResource(R.drawable.user_pkg_used);
				holder.tvUse.setText("已使用");
				holder.tvUse.setTextColor(res.getColor(R.color.package_red));
			}
		}else{
			holder.tvUse.setBackgroundResource(R.drawable.user_pkg_gq);
			holder.tvUse.setText("已过期");
			holder.tvUse.setTextColor(res.getColor(R.color.white));
		}
		return convertView;
	}
	/**
	 * Caches the five text views of a row so getView does not search for them again.
	 */
	class ViewHolder{
		TextView tvValue;
		TextView tvPkgName;
		TextView tvShortRule;
		TextView tvEndTime;
		TextView tvUse;
	}
}
