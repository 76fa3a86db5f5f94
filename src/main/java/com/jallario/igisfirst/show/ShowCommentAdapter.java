/*
 * Binds TalentComment items to item_show_comment rows: nickname, grade name, comment text, avatar,
 * and the time since the comment was posted. Rows are recycled through a ViewHolder kept in the
 * view's tag, and the name column's width is set from the screen width only when a row is first
 * inflated.
 */
package com.jallario.igisfirst.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.TalentComment;
import com.jallario.igisfirst.turntable.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 达人秀的评论
 */
public class ShowCommentAdapter extends BaseListAdapter<TalentComment> {
	private Integer screenWidth;// 屏幕的宽度
	public ShowCommentAdapter(Context context) {
		super(context);
		// Screen width in pixels, read once from CatchApplication and used only to size the name
		// column.
		screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TalentComment bean = list.get(position);

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_show_comment, parent, false);
			holder = new ViewHolder();

			holder.name = (TextView) view.findViewById(R.id.name);
			LinearLayout.LayoutParams titlep = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
			// The name gets the width left after Dp2Px(190) and 55 more pixels; e.g. a 1080 px
			// screen where Dp2Px returns 570 gives 455 px. Recycled rows keep the width set here.
			titlep.width = screenWidth - TextShowUtil.Dp2Px(context,190) - 55;
			holder.name.setLayoutParams(titlep);

			holder.pic = (CircleImageView) view.findViewById(R.id.pic);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.comment = (TextView) view.findViewById(R.id.comment);

			holder.grade = (TextView) view.findViewById(R.id.grade);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (bean != null) {
			holder.name.setText(bean.getNickName());
			holder.grade.setText(bean.getGradeName());
			holder.comment.setText(bean.getComment());
			ImageLoader.getInstance().displayImage(bean.getFullAvatar(),
					holder.pic, ImageLoaderUtil.smallIconPicOption);

			// 计算时间
			int currentTime = (int) (System.currentTimeMillis() / 1000);
			int stime = currentTime - bean.getInsertTime();

			// Integer division picks the branch: stime 7300 is 121 minutes, so it falls through
			// and shows 2 hours, and stime 90000 is 25 hours and shows the date. A stime from -59
			// to -1 divides to 0 and shows "0分钟前"; anything lower matches no branch, and the row
			// keeps its previous time text.
			if (stime / 60 < 60 && stime / 60 >= 0) { // 小于60分钟,大于0分钟
				holder.time.setText((stime / 60) + "分钟前");
			} else if (stime / 60 / 60 >= 1 && stime / 60 / 60 < 24) { // 大于1小时,小于24小时
				holder.time.setText((stime / 60 / 60) + "小时前");
			} else if (stime / 60 / 60 >= 24) { // 超过24小时显示日期
				// The cast to long comes before the multiply, so seconds times 1000 cannot
				// overflow an int.
				Date date = new Date(bean.getInsertTime() * (long) 1000);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(date);
				holder.time.setText(dateString);
			}
		}

		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder {
		TextView name;
		ImageView pic;
		TextView grade;
		TextView time;
		TextView comment;

	}
}
