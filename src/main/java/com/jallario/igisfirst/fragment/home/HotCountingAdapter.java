/*
 * Binds Event objects to rows of view_item_hot_counting, sized like the hot banner rows, with a
 * status line under each cover. The status depends on the event's start and end times in seconds
 * and on its counts. Before the start it shows a countdown; once started, it shows a sold-out
 * label when the win count equals the available count. Otherwise it shows the remaining count
 * while running, and an ended label after the end time. Tapping a row's content area opens
 * EventDetailActivity for that row's event.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;

public class HotCountingAdapter extends BaseListAdapter<Event> {

	class ViewHolder {
		ImageView image;
		TextView ending;
		TextView content;
		LinearLayout content_layout;
	}

	private Context context;
	private LayoutInflater inflater;

	private int screenWidth;

	public int itemHeight;

	public HotCountingAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		screenWidth = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
		// With a 1080-pixel screen, itemHeight is 1080/4+20 = 290.
		this.itemHeight = screenWidth / 4 + 20;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;

		if (contentView == null) {
			contentView = inflater.inflate(R.layout.view_item_hot_counting,
					null);

			holder = new ViewHolder();
			holder.image = (ImageView) contentView.findViewById(R.id.c_image);
			holder.ending = (TextView) contentView.findViewById(R.id.ending);
			holder.content = (TextView) contentView.findViewById(R.id.content);
			holder.content_layout = (LinearLayout) contentView
					.findViewById(R.id.content_layout);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		RelativeLayout.LayoutParams image_lp = (RelativeLayout.LayoutParams) holder.image
				.getLayoutParams();
		// At 1080 pixels wide the image is 1060 by (int)(1080/2.8) = 385, and the content layout
		// adds 40dp below it for the text.
		image_lp.height = (int) (screenWidth / 2.8);
		image_lp.width = screenWidth - 20;
		holder.image.setLayoutParams(image_lp);

		int conHeight = TextShowUtil.Dp2Px(context, 40);
		int totalHeight = image_lp.height + conHeight;
		holder.content_layout.setLayoutParams(new AbsListView.LayoutParams(
				screenWidth - 20, totalHeight));

		Event item = getItem(position);

		// A new listener is set on every bind, so a recycled row opens the event it currently
		// shows rather than the one it was created for.
		holder.content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (item != null) {
					Intent intent = new Intent(context, EventDetailActivity.class);
					intent.putExtra("event", item);
					context.startActivity(intent);
				}
			}
		});

		// times are in seconds
		long current = System.currentTimeMillis() / 1000;
		// The start check comes first, so an event that has not begun shows its countdown even if
		// its counts already match.
		if (current < item.getStartTime()) {
			long t = item.getStartTime() - current;
			holder.ending.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ico_countdown3, 0, 0, 0);
			holder.ending.setGravity(Gravity.CENTER_VERTICAL);

			// Days or hours are shown as whole numbers using integer division: 90000 seconds gives
			// 1 day, and 7200 seconds gives 2 hours.
			if (t >= 86400) {
				t = t / 86400;
				holder.ending.setText(t + "天后开始");
			} else if (t >= 3600) {
				t = t / 3600;
				holder.ending.setText(t + "小时后开始");
			} else {
				// Under an hour, the time is split into minutes and seconds for the string
				// resource; 125 seconds gives 2 and 5.
				long s = t % 60;
				long m = t / 60 % 60;
				holder.ending.setText(context.getString(
						R.string.text_available_counting_time, m, s));

			}
		} else if (item.getAvailableCount() == item.getTotalWinCount()) {
			// Reached only after the start time has passed; equal available and won counts mean
			// nothing is left.
			holder.ending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.ending.setGravity(Gravity.CENTER_VERTICAL);
			holder.ending.setText("已抢完");

		} else if (current < item.getEndTime()) {
			holder.ending.setGravity(Gravity.CENTER_VERTICAL);
			// Remaining is available minus won, so 50 available and 12 won gives 38.
			Integer count = item.getAvailableCount() - item.getTotalWinCount();
			holder.ending.setText("剩余" + count + "份");
		} else {
			// Reached when the end time has passed and items remain, so the row is labelled as
			// ended.
			holder.ending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.ending.setGravity(Gravity.CENTER_VERTICAL);
			holder.ending.setText("已结束");
		}

		return contentView;
	}

}
