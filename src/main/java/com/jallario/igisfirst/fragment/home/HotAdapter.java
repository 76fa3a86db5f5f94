/*
 * Binds Event objects to large banner rows of view_item_hot, loading each cover with Universal
 * Image Loader using the adBannerPicOption options. onPause sets a pause flag and onResume clears
 * it, and this flag changes what getView does with the cover. While paused, a bound row's existing
 * bitmap is recycled instead of a new image being requested. Row sizes come from the screen width
 * held by CatchApplication, and rows whose event has a game of type 1 show an animated badge.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.adapter.BaseListAdapter;

public class HotAdapter extends BaseListAdapter<Event> {

	class ViewHolder {
		ImageView image;
		TextView ending;
		TextView content;
		RelativeLayout content_layout;
		/**呼蝶游戏图标*/
		ImageView ico_hudie_game;
	}

	private Context context;
	private LayoutInflater inflater;

	private int screenWidth;
	
	public int itemHeight;
	/**当前页面是否被暂停，如果被暂停，图片都需要被销毁，切换回来的时候再刷新*/
	private boolean isPause = false;
	
	public HotAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	
		screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
		// With a 1080-pixel screen, itemHeight is 1080/4+20 = 290.
		this.itemHeight = screenWidth/4+20;
	}
	
	public int getItemHeight() {
		return itemHeight;
	}
	
	/**
	 * <pre>
	 * 功能描述：当前页面被暂停，此时图片都需要被销毁
	 * </pre>
	 */
	public void onPause() {
		isPause = true;
	}
	
	/**
	 * <pre>
	 * 功能描述：页面从暂停中恢复过来，标志位pause设为false
	 * </pre>
	 */
	public void onResume() {
		isPause = false;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.view_item_hot, null);
			L.d("inflater:" + position);
			holder = new ViewHolder();
			holder.image = (ImageView) contentView.findViewById(R.id.c_image);
			holder.ending = (TextView) contentView.findViewById(R.id.ending);
			holder.content = (TextView) contentView.findViewById(R.id.content);
			holder.ico_hudie_game = (ImageView)contentView.findViewById(R.id.ico_hudie_game);
			
			holder.content_layout = (RelativeLayout) contentView.findViewById(R.id.content_layout);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		// On a 1080-pixel screen the image becomes 1060 wide and (int)(1080/2.8) = 385 high.
		RelativeLayout.LayoutParams image_lp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		image_lp.height = (int) (screenWidth / 2.8);
		image_lp.width = screenWidth - 20;
		holder.image.setLayoutParams(image_lp);
		
		int conHeight = TextShowUtil.Dp2Px(context, 40);
		int totalHeight = image_lp.height + conHeight;
		// The content layout gets the image's width and a height of 385 plus 40dp in pixels,
		// leaving room for the title strip.
		holder.content_layout.setLayoutParams(new AbsListView.LayoutParams(screenWidth - 20, totalHeight));

		Event item = getItem(position);
		
		// While paused no new load starts, and the cover already in this row's ImageView is freed.
		if (!isPause) {
			ImageLoader.getInstance().displayImage(item.getFullCoverUrl(), holder.image, ImageLoaderUtil.adBannerPicOption);
		} else {
			releaseImageViewResouce(holder.image);
		}
		
		TextShowUtil.setText(holder.content, item.getTitle());
		
		//呼蝶游戏 加载图
		if(item.getGame() != null && item.getGame().getType() == 1) {
			holder.ico_hudie_game.setBackgroundResource(R.anim.anim_hudie_image);
			holder.ico_hudie_game.setVisibility(View.VISIBLE);
		}
		else {
			// The badge is hidden explicitly because a recycled row may still show it from an
			// earlier game event.
			holder.ico_hudie_game.setVisibility(View.GONE);
		}

		return contentView;
	}

	/**
	 * Frees the bitmap of a BitmapDrawable held by the view. The image is cleared before recycling
	 * so the view stops referencing that bitmap. Null views, other drawable types and
	 * already-recycled bitmaps are left untouched.
	 */
	private void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(null);
					bitmap.recycle();
				}
			}
		}
	}
}
