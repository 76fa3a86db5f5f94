/*
 * Binds each Topic to a list row that shows its cover image and theme name. The constructor reads
 * the screen width once from CatchApplication and derives a fixed banner height. getView applies
 * that size to every row's image, then loads the cover URL through AsyncImageLoader with min_logo
 * as the placeholder.
 */
package com.jallario.igisfirst.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Topic;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

/**
 * 专题列表adapter
 */
public class TopicAdapter extends BaseListAdapter<Topic>
{
	private Context context;
	private AsyncImageLoader mAil;
	private int screenWidth;  //屏幕宽
	private int imageHeight;  //图片高度
	private LayoutInflater inflater;
		
	public TopicAdapter(Context context)	
	{
		this.context = context;
		mAil = new AsyncImageLoader(context);
		inflater = LayoutInflater.from(context);
		
		screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
		// Height is the screen width less 20, divided by 2.8 and truncated; a 720-wide screen
		// gives 700 / 2.8 = 250.
		imageHeight = (int)((screenWidth - 20)/2.8);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{	
			convertView = inflater.inflate(R.layout.view_item_topic, null);
		}

		//图片
		ImageView img = (ImageView) convertView.findViewById(R.id.topic_img);
		// The cast needs topic_img's parent in view_item_topic to be a RelativeLayout. The size is
		// set on every call, recycled rows included, so every row gets the same banner.
		RelativeLayout.LayoutParams img_lp = (RelativeLayout.LayoutParams)img.getLayoutParams();
		img_lp.width = screenWidth;
		img_lp.height = imageHeight;
		img.setLayoutParams(img_lp);
		//标题
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		
		//填充数据
		Topic topic = getItem(position);
		TextShowUtil.setText(tv_title, topic.getThemeName());
		//fullcover_url
		CacheImageUtils.setCacheImage(img, topic.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);
		
		return convertView;
	}
}
