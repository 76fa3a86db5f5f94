/*
 * Binds feedback records to list rows, showing the creation date and hiding the user message or
 * the reply section when its text is empty. Rows are reused through a view holder stored in each
 * row's tag.
 */
package com.jallario.igisfirst.more;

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
		ViewHolder holder;
		// A new row is inflated and its views cached only when no recycled row is supplied;
		// otherwise the cached holder is read back from the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_item_feedback, null);
			holder = new ViewHolder();
			holder.text_date = (TextView) view.findViewById(R.id.text_date);
			holder.text_user = (TextView) view.findViewById(R.id.text_user);
			holder.text_jallario = (TextView) view.findViewById(R.id.text_jallario);
			holder.user_layout = (View) view.findViewById(R.id.user_layout);
			holder.reply_layout = (View) view.findViewById(R.id.reply_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Feedback item = getItem(position);
		// The creation time is parsed as a number before it is formatted as a date.
		TextShowUtil.setText(holder.text_date, TimeUtil.toDate(NumberFormat.toLong(item.getCreateTime())));
		if(!TextUtils.isEmpty(item.getContent())){
			TextShowUtil.setText(holder.text_user, item.getContent());
			// Visibility is set in both branches because a recycled row may still carry the
			// previous item's state.
			holder.user_layout.setVisibility(View.VISIBLE);
		}else {
			holder.user_layout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getReplyContent())){
			TextShowUtil.setText(holder.text_jallario, item.getReplyContent());
			holder.reply_layout.setVisibility(View.VISIBLE);
		}else{
			holder.reply_layout.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {

		TextView text_date;
		TextView text_user;
		TextView text_jallario;
		View user_layout;
		View reply_layout;
	}

}
