/*
 * Renders Feedback items as rows showing the creation time, the user's message and the reply,
 * reusing rows through a ViewHolder kept as the view's tag. The time string is parsed to a long
 * and formatted by TimeUtil. The user and reply sections are each set to GONE when their text is
 * empty, so a row with no reply collapses to just the message.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Feedback;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.NumberFormat;
import com.dortanor.library.utils.TimeUtil;

public class FeedbackAdapter extends BaseListAdapter<Feedback> {

	public FeedbackAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A null view means there is no row to recycle; otherwise the holder stored with setTag is
		// reused, so every field below must be reset for each item.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_item_feedback, null);
			holder = new ViewHolder();
			holder.text_date = (TextView)view.findViewById(R.id.text_date);
			holder.text_user = (TextView)view.findViewById(R.id.text_user);
			holder.text_jallario = (TextView)view.findViewById(R.id.text_jallario);
			
			holder.user_layout = view.findViewById(R.id.user_layout);
			holder.reply_layout = view.findViewById(R.id.reply_layout);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Feedback feedback = getItem(position);

		
		TextShowUtil.setText(holder.text_date, TimeUtil.toDate(NumberFormat.toLong(feedback.getCreateTime())));
		// Both branches set visibility because a recycled row may still be showing a section from
		// the previous item.
		if(!TextUtils.isEmpty(feedback.getContent())){
			TextShowUtil.setText(holder.text_user, feedback.getContent());
			holder.user_layout.setVisibility(View.VISIBLE);
		}else{
			holder.user_layout.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(feedback.getReplyContent())){
			TextShowUtil.setText(holder.text_jallario, feedback.getReplyContent());
			holder.reply_layout.setVisibility(View.VISIBLE);
		}else{
			holder.reply_layout.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class ViewHolder {
		TextView text_date,text_user,text_jallario;
		View user_layout,reply_layout;
	}

}
