/*
 * Shows one topic: its cover banner as a list header, its name as the title, and its events as
 * clickable rows that open EventDetailActivity. prepareCreated loads the layout, computes the
 * banner size and shows the loading state. initView builds the header and list and needs those
 * sizes already set, and initData picks the topic id from the intent and starts
 * GetTopicDetailTask. The task's result replaces the topic field and refreshUI draws it, while a
 * failed fetch toasts and closes the screen. The loading state shown in prepareCreated is
 * dismissed only when the task returns.
 */
package com.jallario.igisfirst.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Topic;
import com.jallario.igisfirst.event.EventAdapter;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 专题详情页
 */
public class TopicDetailActivity extends BaseFrontActivity
{
	/**传递topic对象	 */
	public static final String INTENT_TOPIC = "topic";
	/**
	 * Extra holding a bare topic id string; it is used when no Topic object is passed under
	 * INTENT_TOPIC.
	 */
	public static final String INTENT_TOPIC_ID = "topic_id";
	
	public Topic topic;
	public String eventTheme_id;  //传递过来的topic id
	
	private Context context;
	private TextView title;
	private ImageView topic_img;
	private NoScrollListView eventList;
	private EventAdapter adapter;
	
	private int screenWidth;  //屏幕宽
	private int imageHeight;  //图片高度
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_topic_detail);
		
		context = this;
		
		screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
		// Same banner ratio as TopicAdapter, (screenWidth - 20) / 2.8, so a 720-wide screen gives
		// 250.
		imageHeight = (int)((screenWidth - 20)/2.8);
		
		showLoading();
	}
	
	@Override
	public void initView() 
	{
		 ImageButton btn_back = (ImageButton) findViewById( R.id.btn_back );
		 btn_back.setOnClickListener( new FinishListener());
		 
		 title = (TextView) findViewById(R.id.title);
		 
		 topic_img = new ImageView(context);
		 topic_img.setImageResource(R.drawable.min_logo);
		 
		 // Wrapping the image in a LinearLayout gives it LinearLayout.LayoutParams, which the cast
		 // below needs; the wrapper becomes the list header.
		 LinearLayout ll = new LinearLayout(context);
		 ll.addView(topic_img);
		 
		 LinearLayout.LayoutParams img_lp = (LinearLayout.LayoutParams)topic_img.getLayoutParams();
		 img_lp.width = screenWidth;
		 img_lp.height = imageHeight;
		 topic_img.setLayoutParams(img_lp);
		 
		 eventList = (NoScrollListView) findViewById(R.id.event_list);
		 eventList.addHeaderView(ll);
		 adapter = new EventAdapter(context);
		 eventList.setAdapter(adapter);
		 
		 //点击进入详情
		 eventList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			 {
				 Log.i("test", "position" + position);
				 
				 // Position 0 is the header banner, so event rows are shifted by one: position 3
				 // reads adapter item 2.
				 if(position != 0)
				 {
					Event event = (Event) adapter.getItem(position - 1);
					if(event != null)
					{
						Intent intent = new Intent(context,EventDetailActivity.class);
						intent.putExtra("event", event);
						startActivity(intent);
					}
				 }
			 }
		});
	}

	@Override
	public void initData() 
	{
		topic = (Topic) getIntent().getSerializableExtra(INTENT_TOPIC);
		eventTheme_id = getIntent().getStringExtra(INTENT_TOPIC_ID);
		
		// A passed Topic object wins over the bare id extra, and only its id is used, since the
		// task fetches the full topic again.
		if(topic != null)
			eventTheme_id = topic.getId();
		
		//加载数据
		new GetTopicDetailTask(context).execute();
	}
	
	public void refreshUI()
	{
		//topic
		if(!TextUtils.isEmpty(topic.getFullcoverUrl()))
		{
			ImageLoader.getInstance().displayImage(topic.getFullcoverUrl(), topic_img,ImageLoaderUtil.smallIconPicOption);
			topic_img.setVisibility(View.VISIBLE);
		}
		else
			topic_img.setVisibility(View.GONE);
		
		//标题
		TextShowUtil.setText(title, topic.getThemeName());
		
		//活动列表数据
		ArrayList<Event> mEvent = topic.getEventList();
		// Events are appended to whatever the adapter already holds; with none, the whole list,
		// header banner included, is hidden.
		if(mEvent != null && !mEvent.isEmpty())
		{
			adapter.addAll(mEvent);
			adapter.notifyDataSetChanged();
			
			eventList.setVisibility(View.VISIBLE);
		}
		else
			eventList.setVisibility(View.GONE);
	}
	
	/**
	 * 异步获取专题详情
	 */
	class GetTopicDetailTask extends CommonAsyncTask<Result<Topic>>
	{
		public GetTopicDetailTask(Context context)
		{
			super(context);
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<Topic> result) 
		{
			// A null result also covers the encoding exception caught in onDoInBackgroup, so any
			// failure ends the screen.
			if(result == null || result.getData() == null)
			{
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
			else
			{
				topic = result.getData();
				refreshUI();
			}
			dismissLoading();
		}

		@Override
		public Result<Topic> onDoInBackgroup() 
		{
			Result<Topic> result = null;
			try 
			{
				result = APIClient.getEventThemeDetail(eventTheme_id);
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			return result;

		}
	}	
}
