/*
 * Binds each SignEvent to a grid cell built from view_item_signup, showing a square cover image,
 * the shop name, the event name and the apply count. The square's side is worked out once in the
 * constructor from the screen width and applied to every cell in getView. Cells are recycled
 * through a ViewHolder kept in the view's tag, so getView rewrites every field it shows on each
 * call.
 */
package com.jallario.igisfirst.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.SignEvent;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

public class SignUpAdapter extends BaseListAdapter<SignEvent> {
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader mAil;
	public int imageHeight;
	private int screenWidth;
	/**
	 * Despite its name this value is the side of a square: getView applies it to both the width
	 * and the height of image_layout.
	 */
	public int moreImageHeight;

	public SignUpAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAil = new AsyncImageLoader(context);
		this.screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
		// The division is by the double 2.8, and the cast truncates, e.g. width 1080 gives (1060 /
		// 2.8) = 378.57, stored as 378.
		moreImageHeight = (int) ((screenWidth - 20) / 2.8);
	}

	@Override
	public View getView(int position, View eventNameView, ViewGroup parent) {
		ViewHolder holder;
		if (eventNameView == null) {
			eventNameView = inflater.inflate(R.layout.view_item_signup, null);
			holder = new ViewHolder();
			holder.eventName_layout = (RelativeLayout) eventNameView.findViewById(R.id.view_layout);
			holder.image_layout = (LinearLayout) eventNameView.findViewById(R.id.image_layout);
			holder.c_image = (ImageView) eventNameView.findViewById(R.id.c_image);
			holder.shopName = (TextView) eventNameView.findViewById(R.id.title);
			holder.signup = (TextView) eventNameView.findViewById(R.id.signup);
			holder.eventName = (TextView) eventNameView.findViewById(R.id.content);

			eventNameView.setTag(holder);
		} else {
			holder = (ViewHolder) eventNameView.getTag();
		}
		// Width and height are both set to moreImageHeight, so the image box is square whatever
		// the cover's own aspect ratio.
		RelativeLayout.LayoutParams img_lp = (RelativeLayout.LayoutParams) holder.image_layout.getLayoutParams();
		img_lp.width = moreImageHeight;
		img_lp.height = moreImageHeight;
		holder.image_layout.setLayoutParams(img_lp);

		// Visibility is set back on every bind so that a recycled cell always shows both text
		// views.
		holder.signup.setVisibility(View.VISIBLE);
		holder.eventName.setVisibility(View.VISIBLE);
		SignEvent signEvent = getItem(position);
		CacheImageUtils.setCacheImage(holder.c_image, signEvent.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);
		Shop shop = signEvent.getShop();
		if (shop != null) {
			TextShowUtil.setText(holder.shopName, shop.getName());
		} else {
			// Cleared explicitly so a recycled cell does not keep the shop name of the event it
			// showed before.
			holder.shopName.setText("");
		}
		TextShowUtil.setText(holder.eventName, signEvent.getName());

		// Unlike the other texts, this one is set directly and fills in the applyNumber value
		// through the text_signup_adapter_num format resource.
		holder.signup.setText(context.getString(R.string.text_signup_adapter_num, signEvent.getApplyNumber()));

		return eventNameView;
	}

	class ViewHolder {
		RelativeLayout eventName_layout;
		LinearLayout image_layout;
		ImageView c_image;
		TextView shopName;
		TextView eventName;
		TextView signup;
	}
}
