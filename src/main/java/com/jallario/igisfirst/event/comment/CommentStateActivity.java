/*
 * Shown after a comment is submitted. It displays the star score passed in the intent and lists
 * events loaded by AfterCommentEventListTask. initView looks up the views and creates the adapter.
 * initData then reads the score and experience extras, sets the rating, hides the back button and
 * calls reloadData. reloadData fetches only when the adapter is empty, and the task's finish
 * callback fills the list and dismisses the loading indicator. Tapping an event opens
 * EventDetailActivity and closes this screen, and the completion button also closes it.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.EventListAdapter;
import com.jallario.igisfirst.task.AfterCommentEventListTask;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.utils.RefreshInfo;

import java.util.List;

public class CommentStateActivity extends BaseFrontActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SimpleFragment.CallBack {

	/**
	 * Intent extra keys for the integer star score and experience values.
	 */
	public static final String INTNET_STAR_COUNT = "star_count";
	public static final String INTNET_EXPR_COUNT = "experince_count";

	private RatingBar ratingstar;
	private TextView btn_complete;
	private ListView listView;
	private EventListAdapter adapter;
	private RefreshInfo refreshInfo = new RefreshInfo();
	private Event event;
	private Context context;
	private TextView comment_state2;

	private TextView comment_title;

	private int score;
	private int experience;
	ImageButton btn_back;
	private String TAG = "CommentStateActivity";

	@Override
	public void setEnsure(String msg) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void prepareCreated(Bundle arg0) {

		setContentView(R.layout.comment_state);

		context = this;

	}

	@Override
	public void initView() {

		// 返回按钮
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);

		comment_title = (TextView) this.findViewById(R.id.title);

		// 完成
		btn_complete = (TextView) this.findViewById(R.id.btn_right);
		btn_complete.setText(R.string.comment_ok);

		ratingstar = (RatingBar) this.findViewById(R.id.evaluation_ratingbared);

		listView = (ListView) this.findViewById(R.id.list);
		btn_complete.setOnClickListener(this);
		adapter = new EventListAdapter(context);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Fetches only when the adapter holds no events, so a repeat call after a load does nothing.
	 * The loading indicator shown here is dismissed in refreshData's finish callback.
	 */
	public synchronized void reloadData() {
		if (adapter.getList().isEmpty()) { // 如果列表为空
			showLoading();
			refreshData(); // 刷新数据
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		switch (parent.getId()) {
		case R.id.list:
			Event event = adapter.getItem(position);
			if (event != null) {
				Intent intent = new Intent(context, EventDetailActivity.class);
				intent.putExtra("event", event);
				intent.putExtra("event_id", event.getId());
				startActivity(intent);
				// Closes this screen after opening the event detail, so going back skips past it.
				finish();

			}
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		comment_title.setVisibility(View.INVISIBLE);
		// Clears any previous events before fetching, so results are never appended to stale
		// entries.
		adapter.clear();
		adapter.notifyDataSetChanged();

		new AfterCommentEventListTask(context, 1,
				new AfterCommentEventListTask.OnFinishListener() {

					@Override
					public void onFinish(List<Event> v) {

						// The adapter is attached to the ListView only when the result is
						// non-empty. The loading indicator is dismissed in every case, including a
						// null result.
						if (v != null && !v.isEmpty()) {

							adapter.addAll(v);
							adapter.notifyDataSetChanged();
							listView.setAdapter(adapter);
						}
						dismissLoading();
					}
				}).execute();
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// getExtras() must not be null. A missing key yields 0.
		score = intent.getExtras().getInt(INTNET_STAR_COUNT);
		experience = intent.getExtras().getInt(INTNET_EXPR_COUNT);

		// Boxes the int into a Float and unboxes it again, so a score of 4 becomes 4.0f stars.
		float sc = new Float(score);
		ratingstar.setRating(sc);
		ratingstar.getRating();
		// With the back button hidden, the screen is left through the completion button or by
		// tapping an event.
		btn_back.setVisibility(View.GONE);

		reloadData();

	}

}
