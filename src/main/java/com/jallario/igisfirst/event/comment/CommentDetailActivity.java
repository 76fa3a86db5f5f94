/*
 * Shows one submitted reward comment in read-only form. initData reads the current user, the
 * reward id and the serialized UserReward from the launching intent, then starts
 * RewardCommentTask. The task's background step asks APIClient.rewardComment for the comment. Its
 * completion step either stores the CommentBean and calls refreshUI, or shows a loading-failure
 * toast and closes the screen. refreshUI writes into the views looked up in initView: shop name,
 * comment text, event name, star score, event cover, and a picture grid whose taps open
 * AlbumFullScreenActivity at the tapped picture.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.AlbumFullScreenActivity;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.NoScrollGridAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.ImgList;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.view.SimpleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommentDetailActivity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {
	/**
	 * Intent extra keys. Callers put the serialized UserReward under USERREWARD and the reward id
	 * string under REWARD_ID, and initData reads both.
	 */
	public static final String USERREWARD = "userReward";
	public static final String REWARD_ID = "reward_id";

	private TextView btn_send;
	private Context context;
	private TextView title;
	private ImageView event_pic;
	private TextView event_title;
	private TextView event_content;
	private GridView imggrid;
	private EditText content_text;
	private RatingBar ratingstar;

	/**
	 * Set only by a RewardCommentTask that returned data, so it is null until the task completes.
	 */
	private CommentBean commentbean;
	private ArrayList<ImgList> imglist;
	/**
	 * Full picture URLs in the same order as imglist, so a grid position indexes the matching URL
	 * here.
	 */
	private ArrayList<String> imageUrls;
	private String reward_id;
	private User user;
	private UserReward userReward;
	private Event event;

	@Override
	public void setEnsure(String msg) {

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void prepareCreated(Bundle arg0) {
		setContentView(R.layout.activity_comment_detail);
		context = this;
	}

	@Override
	public void initView() {

		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());

		title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.comment_reward);

		btn_send = (TextView) this.findViewById(R.id.btn_right);
		// The right-hand title button is hidden because this screen only displays a comment and
		// sends nothing.
		btn_send.setVisibility(View.GONE);

		event_title = (TextView) this.findViewById(R.id.event_titles);
		event_content = (TextView) this.findViewById(R.id.event_tip);

		event_pic = (ImageView) this.findViewById(R.id.event_pic);
		imggrid = (GridView) this.findViewById(R.id.grid_pic);
		int screenWidth = ((CatchApplication) getApplicationContext())
				.getScreenWidth();
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) event_pic
				.getLayoutParams();
		// Sizes the cover to a third of the screen width with a 4:3 aspect. Integer division
		// truncates: a width of 1080 gives 360 by 270, and 1000 gives 333 by 249 (333 / 4 = 83,
		// times 3).
		imgLp.width = screenWidth / 3;
		imgLp.height = screenWidth / 3 / 4 * 3;
		event_pic.setLayoutParams(imgLp);
		content_text = (EditText) this.findViewById(R.id.evaluation_text);
		// The comment box is not focusable by touch and the rating bar is an indicator, so neither
		// the text nor the score can be changed here.
		content_text.setFocusableInTouchMode(false);

		ratingstar = (RatingBar) this.findViewById(R.id.evaluation_ratingbar);
		ratingstar.setIsIndicator(true);
	}

	/**
	 * Passes the whole URL list plus the tapped index, so the full-screen viewer can page through
	 * every picture starting at the tapped one.
	 */
	protected void ImageBrowser(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, AlbumFullScreenActivity.class);
		intent.putExtra("piclist", urls2);
		intent.putExtra("pos", position);
		context.startActivity(intent);

	}

	@Override
	public void initData() {
		user = CatchApplication.getUser_2();
		reward_id = getIntent().getStringExtra(REWARD_ID);
		// USERREWARD must be present, because its event is read on the next line without a null
		// check.
		userReward = (UserReward) getIntent().getSerializableExtra(USERREWARD);
		event = userReward.getEvent();
		new RewardCommentTask(this).execute();
	}

	class RewardCommentTask extends
			CommonAsyncTask<Result<CommentBean>> {

		public RewardCommentTask(Context context) {
			super(context);
			loadingresid = 0;
		}

		@Override
		public void onAfterDoInBackgroup(Result<CommentBean> r) {
			// A null result (encoding failure) and a result without data are handled the same way:
			// toast, then close the screen.
			if (r != null && r.getData() != null) {
				commentbean = r.getData();
				refreshUI();
			} else {
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
		}

		@Override
		public Result<CommentBean> onDoInBackgroup() {
			// Stays null when the request throws UnsupportedEncodingException, which
			// onAfterDoInBackgroup treats as a failure.
			Result<CommentBean> result = null;
			try {
				result = APIClient.rewardComment("1", reward_id,
						user.getId());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	private synchronized void refreshUI() {

		if (commentbean != null) {
			TextShowUtil.setText(event_title, commentbean.getShopName());
			TextShowUtil.setText(content_text, commentbean.getComment());
			TextShowUtil.setText(event_content, commentbean.getEventName());

			// Multiplying by 1.0f turns the score into the float that RatingBar expects, so a
			// score of 4 shows four stars.
			ratingstar.setRating(1.0f * commentbean.getScore());

			// The cover comes from the event carried in the intent, not from the loaded comment,
			// and is skipped when that event is null.
			if (event != null) {
				ImageLoader.getInstance().displayImage(event.getFullCoverUrl(),
						event_pic, ImageLoaderUtil.smallIconPicOption);
			}

			imglist = commentbean.getImglist();
			imggrid.setAdapter(new NoScrollGridAdapter(this, imglist));

			// Rebuilt from the current imglist on every refresh, so the click listener below
			// always indexes the same pictures the grid shows.
			imageUrls = new ArrayList<String>();
			for (int i = 0; i < imglist.size(); i++) {
				imageUrls.add(imglist.get(i).getFullPicUrl());
			}
			imggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped grid position, which is also the index into imageUrls.
					ImageBrowser(arg2, imageUrls);

				}
			});

		}

	}

}
