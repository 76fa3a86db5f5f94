/*
 * List adapter that shows each Topic as one cover image, loaded through CacheImageUtils with
 * R.drawable.min_logo as the fallback. The image size is computed once in the constructor from the
 * screen width held by CatchApplication, and getView applies it to every row, inflating a new row
 * only when no recycled view is given.
 */
package com.jallario.igisfirst.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.Topic;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

public class TopicAdapter extends BaseListAdapter<Topic> {
	private Context context;
	private AsyncImageLoader mAil;
	private LayoutInflater inflater;
	private int screenWidth;
	private int imageHeight;
	public TopicAdapter(Context context) {
		this.context = context;
		mAil = new AsyncImageLoader(context);
		inflater = LayoutInflater.from(context);
		screenWidth=((CatchApplication) context.getApplicationContext()).getScreenWidth();
		// The subtraction is integer, the division is floating point, and the cast truncates; a
		// 1080 px width gives 1060/2.8 ≈ 378.57, so 378 px.
		imageHeight=(int) ((screenWidth-20)/2.8);
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		/*
		 * 列表项视图对象
		 */
		if (v == null) {
			v= inflater.inflate(R.layout.view_item_topic, null);
		}
		ImageView img = (ImageView) v.findViewById(R.id.topic_img);
		/*
		 * 动态设置图片的宽高 宽度为屏宽，高度根据宽度计算求出
		 */
		RelativeLayout.LayoutParams img_lp=(RelativeLayout.LayoutParams) img.getLayoutParams();
		img_lp.width=screenWidth;
		img_lp.height=imageHeight;
		img.setLayoutParams(img_lp);
		/*
		 * 获取当前list对应的数据对象
		 */
		Topic topic=getItem(position);
		CacheImageUtils.setCacheImage(img, topic.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);
		return v;
	}
}
