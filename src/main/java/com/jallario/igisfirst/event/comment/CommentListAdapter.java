/*
 * Adapter that renders each CommentBean as a list row with the reviewer's nickname, grade, star
 * score, formatted creation time, comment text and an optional picture grid. Rows are recycled
 * through a ViewHolder stored in the view's tag. Each bind replaces the grid's adapter and click
 * listener with ones built for the current comment. Tapping a picture collects the full URLs of
 * that comment's pictures and opens AlbumFullScreenActivity at the tapped position.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.AlbumFullScreenActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.NoScrollGridAdapter;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.ImgList;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.TimeUtil;

import java.util.ArrayList;

public class CommentListAdapter extends BaseListAdapter<CommentBean> {
	private Context mContext;
	int screenWidth;

	public CommentListAdapter(Context context) {
		mContext = context;
		screenWidth = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
		mAil = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Inflates and looks up child views only when no recycled row is offered. Otherwise it
		// reuses the holder cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_list_item,
					null);

			holder.com_grade = (TextView) convertView.findViewById(R.id.grade);
			holder.com_name = (TextView) convertView.findViewById(R.id.com_name);
			holder.com_ratingbar = (RatingBar) convertView
					.findViewById(R.id.comment_ratingbar);
			holder.com_text = (TextView) convertView
					.findViewById(R.id.text_comment);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.mImageShrinkUp = (ImageView) convertView
					.findViewById(R.id.shrink_up);
			holder.mImageSpread = (ImageView) convertView
					.findViewById(R.id.spread);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.com_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean commentbean = getItem(position);
		if (commentbean != null) {
			holder.com_text.setText(commentbean.getComment());
			// When the comment reports fewer than four lines, both the expand and collapse arrows
			// are hidden.
			if (holder.com_text.getLineCount() < 4) {
				holder.mImageSpread.setVisibility(View.INVISIBLE);
				holder.mImageShrinkUp.setVisibility(View.INVISIBLE);
			}
			holder.com_name.setText(commentbean.getnickName());
			holder.com_grade.setText(commentbean.getgradeName());
			// The score is cast to float for the RatingBar.
			holder.com_ratingbar.setRating((float) commentbean.getScore());
			holder.com_ratingbar.getRating();
			// TimeUtil.getStrTime turns the stored creation time into the display string.
			String createtime = TimeUtil.getStrTime(commentbean
					.getCreateTime());
			holder.create_time.setText(createtime);
			final ArrayList<ImgList> imglist = commentbean.getImglist();
			// getImglist must not return null, because its size is read directly. An empty list
			// hides the grid.
			if (imglist.size() == 0) {
				holder.gridview.setVisibility(View.GONE);
			} else {
				holder.gridview.setVisibility(View.VISIBLE);
				// A new adapter is created on every bind, so a recycled grid shows this row's
				// pictures and not the previous row's.
				holder.gridview.setAdapter(new NoScrollGridAdapter(mContext,
						imglist));
			}

			// Set on every bind, replacing the listener of whatever comment the recycled row held
			// before. It captures this row's final imglist.
			holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// The URL list is built at tap time from the captured list, in grid order, so
					// pos indexes the tapped picture.
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < imglist.size(); i++) {
						L.d("imageUrls:" + imglist.get(i).getFullPicUrl());
						imageUrls.add(imglist.get(i).getFullPicUrl());

					}
					Intent intent = new Intent(mContext,
							AlbumFullScreenActivity.class);
					intent.putExtra("piclist", imageUrls);
					intent.putExtra("pos", pos);

					mContext.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so that binding a recycled row avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {

		private TextView com_grade;
		private TextView com_name;
		private RatingBar com_ratingbar;
		private TextView com_text;
		private NoScrollGridView gridview;
		private ImageView mImageShrinkUp;
		private ImageView mImageSpread;
		TextView create_time;
	}
}
