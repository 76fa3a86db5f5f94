/*
 * Shows one of five paged lists, chosen by the type intent extra. The type picks the title from
 * pull_titles, the adapter, the screen opened on an item click and the task that loads the data.
 * prepareCreated reads the type, initView wires the views and initData starts the first load.
 * Pulling the header reloads and pulling the footer fetches more; both paths go through getData
 * with the shared RefreshInfo, whose refresh flag tells the task which kind of load it is.
 */
package com.jallario.igisfirst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.SignEvent;
import com.jallario.igisfirst.bean.Topic;
import com.jallario.igisfirst.event.EventAdapter;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.more.FeedbackActivity;
import com.jallario.igisfirst.more.FeedbackAdapter;
import com.jallario.igisfirst.signup.MySignUpAdapter;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.task.GetFeedbackListTask;
import com.jallario.igisfirst.task.GetMySignUpListTask;
import com.jallario.igisfirst.task.GetPreOrLikeEventListTask;
import com.jallario.igisfirst.task.GetTopicListTask;
import com.jallario.igisfirst.topic.TopicAdapter;
import com.jallario.igisfirst.topic.TopicDetailActivity;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;

/**
 * 通用拉动列表Activity
 */
public class PullListActivity extends BaseFrontActivity {
	/**
	 * Intent extra holding one of the TYPE_ values; when it is missing the type defaults to
	 * TYPE_PREEVENT.
	 */
	public static final String INTENT_TYPE = "type";

	/**
	 * The TYPE_ values also index R.array.pull_titles, so that array needs one entry per value.
	 */
	public static final int TYPE_PREEVENT = 0;
	public static final int TYPE_EVENT_THEME = 1;// 事件主题
	public static final int TYPE_LIKE = 2;// 喜欢
	public static final int TYPE_FEEDBACK_LIST = 3;// 意见反馈列表
	public static final int TYPE_MY_APPLY = 4;

	private Context context;

	private TextView title;// 标题
	private ImageButton btn_back;// 返回

	private View content;// 内容
	private View nodata_layout;// 无数据

	private PullToRefreshListView list;
	private BaseListAdapter adapter;

	/**
	 * Shared with every load task; its refresh flag is set just before each getData call.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	/**
	 * Counts resumes; it is incremented in onResume.
	 */
	int index;
	private int type = TYPE_PREEVENT;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list);
		context = this;
		type = getIntent().getIntExtra(INTENT_TYPE, TYPE_PREEVENT);
	}

	@Override
	public void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());

		title = (TextView) findViewById(R.id.title);
		String[] titles = getResources().getStringArray(R.array.pull_titles);
		// type must be a valid index into pull_titles or this lookup throws. The window title adds
		// a fixed suffix to the same text.
		title.setText(titles[type]);
		setTitle(titles[type] + getString(R.string.text_list_part_title));

		// 右边键，目前仅反馈列表
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		// The listener is set for every type but acts only for the feedback list, where it opens
		// FeedbackActivity.
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_FEEDBACK_LIST) {
					Intent intent = new Intent(context, FeedbackActivity.class);
					startActivity(intent);
				}
			}
		});

		nodata_layout = findViewById(R.id.nodata_layout);
		TextView view = (TextView) findViewById(R.id.text_nodata);
		content = findViewById(R.id.content);
		list = (PullToRefreshListView) findViewById(R.id.list);
		// Preview and liked events share EventAdapter. An unknown type leaves adapter null, and
		// the list then gets no adapter.
		switch (type) {
		case TYPE_PREEVENT:
			adapter = new EventAdapter(context);
			break;
		case TYPE_EVENT_THEME:
			adapter = new TopicAdapter(context);
			break;
		case TYPE_LIKE:
			adapter = new EventAdapter(context);
			break;
		case TYPE_FEEDBACK_LIST:
			adapter = new FeedbackAdapter(context);
			iv_right.setImageResource(R.drawable.feedback_ly);
			list.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			break;
		case TYPE_MY_APPLY:
			adapter = new MySignUpAdapter(context);
			break;
		default:
			break;
		}
		if (adapter != null) {
			list.setAdapter(adapter);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null items are ignored. The cast must match the adapter chosen above, e.g.
				// TopicAdapter items for TYPE_EVENT_THEME; feedback items open nothing.
				Object object = adapter.getItem(position);
				if (object == null)
					return;
				switch (type) {
				case TYPE_PREEVENT:
					Intent intent = new Intent(context,
							EventDetailActivity.class);
					intent.putExtra("event",
							(Event) object);
					startActivity(intent);
					break;
				case TYPE_EVENT_THEME:
					Intent intent2 = new Intent(context,
							TopicDetailActivity.class);
					intent2.putExtra("topic",
							(Topic) object);
					startActivity(intent2);
					break;
				case TYPE_LIKE:
					Intent intent3 = new Intent(context,
							EventDetailActivity.class);
					intent3.putExtra("event",
							(Event) object);
					startActivity(intent3);
					break;
				case TYPE_MY_APPLY:
					Intent intent4 = new Intent(context,
							SignUpEventDetailActivity.class);
					intent4.putExtra("event",
							(SignEvent) object);
					startActivity(intent4);
					break;
				default:
					break;
				}
			}
		});
		// A header pull restarts the list and a footer pull appends more, differing only in the
		// refresh flag.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
	}

	@Override
	public void initData() {
		// Starts the header's loading animation before the first load.
		list.getHeaderLayout().imageStart();
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		index++;
		// For the feedback list, reloads on every resume so that returning from FeedbackActivity
		// shows current entries; index is at least 1 here.
		if (type == TYPE_FEEDBACK_LIST && index != 0) {
			refreshData();
		}
	}

	/** 刷新数据 */
	private void refreshData() {
		// true marks a reload from the start for the task.
		refreshInfo.refresh = true;
		getData();
	}

	/** 加载更多数据 */
	private void getMoreData() {
		// false marks a next-page load for the task.
		refreshInfo.refresh = false;
		getData();
	}

	/** 获取数据 */
	private void getData() {
		// Each task gets the list, RefreshInfo, adapter and no-data view.
		// GetPreOrLikeEventListTask takes 1 for preview events and 2 for liked ones, and an
		// unknown type loads nothing.
		switch (type) {
		case TYPE_PREEVENT:
			new GetPreOrLikeEventListTask(context, 0,
					list, refreshInfo, adapter, 1,nodata_layout)
					.execute();
			break;
		case TYPE_EVENT_THEME:
			new GetTopicListTask(context, 0, list,
					refreshInfo, adapter,nodata_layout).execute();
			break;
		case TYPE_LIKE:
			new GetPreOrLikeEventListTask(context, 0,
					list, refreshInfo, adapter, 2,nodata_layout)
					.execute();
			break;
		case TYPE_FEEDBACK_LIST:
			new GetFeedbackListTask(context, 0, list,
					refreshInfo, adapter,nodata_layout).execute();
			break;
		case TYPE_MY_APPLY:
			new GetMySignUpListTask(context, 0, list,
					refreshInfo, adapter,nodata_layout).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
