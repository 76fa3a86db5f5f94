/*
 * Shows one talent-show post passed in through the intent and a paged list of its comments.
 * Logged-in users can praise the post, comment on it once, share it or open its shop. initView
 * binds the views and listeners, and must run before initData, which reads the edit box and the
 * intent bean, starts the first comment load and then draws the post with refreshUI. Three
 * AsyncTasks make the network calls off the UI thread. Their onPostExecute methods change the
 * shared fields page, total and show, and the adapter. Comment pages are appended as the list
 * reaches its footer, and a posted comment clears the list and reloads it from page 1.
 */
package com.jallario.igisfirst.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.AlbumFullScreenActivity;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.NoScrollGridAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ImgList;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.TalentComment;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.turntable.CircleImageView;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.NoScrollListView;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShowDetailActivity extends BaseFrontActivity implements View.OnClickListener {

	/**
	 * Holds the comment rows gathered from every page loaded so far. It is cleared after a
	 * successful post, before page 1 is fetched again.
	 */
	private ShowCommentAdapter adapter;// 评论

	/**
	 * Id of the post as a string, set in initData from the intent bean and sent with every comment
	 * fetch and save; it stays null if no bean was passed.
	 */
	public String talent_id;

	private ImageView btnback;

	private TextView  addr;

	private TextView name;

	private TextView time;

	private TextView comment;

	private TextView shop;

	private TextView comment_num;

	private TextView praise_num;

	private TextView grade;

	private NoScrollListView list;

	private TextView send_comment;

	private RelativeLayout com_2;

	private TextView go;

	private EditText edit;

	public static final String INTENT_SHOW = "show";

	private TalentShowBean show;

	private ImageView praise;

	private TextView share;

	private LinearLayout praise_layout;

	public String comment_id;

	private CircleImageView pic;

	private NoScrollGridView grid_pic;

	private WeiXinFragment weiXinFragment;

	private Context context;

	/** 评论页面 **/
	Footer footer;

	/**
	 * Page of comments, starting at 1. The scroll listener moves it forward and a successful post
	 * resets it to 1.
	 */
	private Integer page = 1;

	public static String content;

	/**
	 * Comment count the server reports, read only from page 1. The adapter count is checked
	 * against it to decide whether more pages remain.
	 */
	private Integer total = 0;

	private Integer screenWidth;

	@Override
	public void prepareCreated(Bundle arg0) {
		setContentView(R.layout.activity_show_detail);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relies on initView having already created the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initView() {
		screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
		btnback = (ImageView) findViewById(R.id.btn_back);
		btnback.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("达人秀详情");
		TextView send = (TextView) findViewById(R.id.btn_right);
		send.setVisibility(View.INVISIBLE);
		send.setOnClickListener(this);

		// 评论页面
		footer = new Footer(this);
		adapter = new ShowCommentAdapter(context);
		name = (TextView) findViewById(R.id.name);
		LinearLayout.LayoutParams titleNp = (LinearLayout.LayoutParams) name.getLayoutParams();
		int titleWidth = 200;
		// Leaves room beside the name: screen width less Dp2Px of 200 and another 55 pixels, so if
		// Dp2Px returns 600 on a 1080-pixel screen the width is 425.
		titleNp.width = screenWidth - TextShowUtil.Dp2Px(context, titleWidth) - 55;
		name.setLayoutParams(titleNp);

		addr = (TextView) findViewById(R.id.addr);
		LinearLayout.LayoutParams titleAp = (LinearLayout.LayoutParams) addr.getLayoutParams();
		int AtitleWidth = 190;
		// Same sizing for the address, using 190 and 17: on a 1080-pixel screen where Dp2Px(190)
		// is 570, the width is 493.
		titleAp.width = screenWidth - TextShowUtil.Dp2Px(context, AtitleWidth) - 17;
		addr.setLayoutParams(titleAp);
		time = (TextView) findViewById(R.id.time);
		comment = (TextView) findViewById(R.id.comment);
		shop = (TextView) findViewById(R.id.shop);
		comment_num = (TextView) findViewById(R.id.comment_num);
		praise_num = (TextView) findViewById(R.id.praisenum);
		grade = (TextView) findViewById(R.id.grade);
		share = (TextView) findViewById(R.id.share);
		send_comment = (TextView) findViewById(R.id.send_comment);
		praise_layout = (LinearLayout) findViewById(R.id.praise_layout);
		praise = (ImageView) findViewById(R.id.praise);
		pic = (CircleImageView) findViewById(R.id.pic);
		grid_pic = (NoScrollGridView) findViewById(R.id.grid_pic);
		go = (TextView) findViewById(R.id.go);
		go.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		com_2 = (RelativeLayout) findViewById(R.id.com);

		list = (NoScrollListView) findViewById(R.id.list);
		// The footer is added as a non-selectable item, so it counts as one extra row in
		// totalItemCount.
		list.addFooterView(footer.getFooter(), null, false);
		send_comment.setOnClickListener(this);
		praise_layout.setOnClickListener(this);
		share.setOnClickListener(this);
		shop.setOnClickListener(this);
		weiXinFragment = new WeiXinFragment();

		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// With page 2 and 20 rows loaded, the list holds 21 items, so the check passes
				// once the footer at position 20 is visible. A short last page never matches, so
				// loading stops there.
				int last = list.getLastVisiblePosition();

				// load the next page of 10 when the footer of a full page is reached
				if (totalItemCount == (page * 10 + 1) && (last == totalItemCount - 1)) {
					// Fetches only while the server still has rows; with total 10 and 10 rows
					// loaded, page stays at 1.
					if (adapter.getCount() < total) {
						page++;
						new GetcommentTask().execute();
					}
				}
			}

		});

		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the fetch for the current value of page.
				new GetcommentTask().execute();
			}
		});

		adapter.notifyDataSetChanged();

		com_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the comment box whenever it loses focus.
				if (!com_2.hasFocus()) {
					com_2.setVisibility(View.GONE);
				}
			}

		});

	}

	@Override
	public void initData() {
		content = edit.getText().toString();
		show = (TalentShowBean) getIntent().getSerializableExtra(INTENT_SHOW);
		if (null != show) {
			// Turns the numeric id into a string for the API calls.
			talent_id = "" + show.getId();
		}

		new GetcommentTask().execute();
		refreshUI();
	}

	/**
	 * Redraws every post field from show. It runs at start-up and again after a praise or a
	 * successful comment post.
	 */
	private synchronized void refreshUI() {

		if (show != null) {
			TextShowUtil.setText(name, show.getNickName());
			TextShowUtil.setText(comment, show.getComment());
			TextShowUtil.setText(addr, show.getPosition());
			TextShowUtil.setText(shop, show.getShopName());
			TextShowUtil.setText(grade, show.getGradeName());
			TextShowUtil.setText(praise_num, show.getPraiseNum() + "");
			TextShowUtil.setText(comment_num, show.getCommentNum() + "");

			// A value of 0 means not praised; any other value shows the filled icon. GetgoodTask
			// sets 22 or 0.
			if (show.getIsPraised() == 0) {
				Drawable ico_good = this.getResources().getDrawable(R.drawable.ico_good);
				praise.setImageDrawable(ico_good);
			} else {
				Drawable ico_good_2 = this.getResources().getDrawable(R.drawable.ico_good_2);

				praise.setImageDrawable(ico_good_2);
			}
			ImageLoader.getInstance().displayImage(show.getFullAvatar(), pic,
					ImageLoaderUtil.smallIconPicOption);

			// Current time in whole seconds; createTime is treated as seconds, since the date
			// branch multiplies it by 1000.
			int current1 = (int) (System.currentTimeMillis() / 1000);
			int stime = current1 - show.getCreateTime();

			// For example, a post 3 hours old gives stime 10800: 180 minutes fails the first test
			// and 3 hours passes the second, giving "3小时前". Under a minute gives "0分钟前". A
			// negative stime matches no branch and leaves the time text as it was.
			if (stime / 60 < 60 && stime / 60 >= 0) {
				TextShowUtil.setText(time, stime / 60 + "分钟前");

			} else if (stime / 60 / 60 >= 1 && stime / 60 / 60 < 24) {
				TextShowUtil.setText(time, stime / 60 / 60 + "小时前");

			} else if (stime / 60 / 60 >= 24) {
				// From 24 hours old on, the post shows its calendar date instead.
				Date date = new Date(show.getCreateTime() * 1000L);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(date);
				time.setText(dateString);

			}
			NoScrollGridAdapter gridImgAdapter = new NoScrollGridAdapter(ShowDetailActivity.this, show.getImgList());
			grid_pic.setAdapter(gridImgAdapter);
			final ArrayList<ImgList> imglist = show.getImgList();
			// An empty image list hides the grid; otherwise a new adapter replaces the one set
			// just above.
			if (imglist.size() == 0) {

				grid_pic.setVisibility(View.GONE);
			} else {
				grid_pic.setVisibility(View.VISIBLE);

				grid_pic.setAdapter(new NoScrollGridAdapter(context, imglist));
			}
			grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping an image hides the comment box, gathers the full URLs of all images
					// and opens the full-screen viewer at the tapped position.
					com_2.setVisibility(View.GONE);
			
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < imglist.size(); i++) {
						imageUrls.add(imglist.get(i).getFullPicUrl());
					}
					
					
					Intent intent = new Intent(context, AlbumFullScreenActivity.class);
					intent.putExtra("piclist", imageUrls);
					intent.putExtra("pos", position);
					startActivity(intent);
					
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v == share) {
			// Builds a new share dialog on each tap, with the title, text, post id and the value
			// 4, and shows it under the tag weiXinDialog.
			weiXinFragment = new WeiXinFragment();
			if (!weiXinFragment.isAdded()) {
				weiXinFragment.setMsg("免费达人秀-有你更精彩！", "秀出爱生活的你！我在喵吧-免费达人秀等你！", show.getId() + "",4);
				weiXinFragment.show(getSupportFragmentManager(), "weiXinDialog");
			}

		} else if (v == praise_layout) {

			// Sends a guest to the login screen; a logged-in user toggles the praise through
			// GetgoodTask with the post id.
			if (CatchApplication.getUser_2() == null) {

				ToastUtil.toast("请先登录");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);

			} else {
				new GetgoodTask(show).execute(show.getId() + "");
			}
		} else if (v == send_comment) {
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				// A nonzero isComment means this user has already commented; saveCommentTask sets
				// it after a successful post.
				if (show.getIsComment() != 0) {
					ToastUtil.toast("您已经评论过！");
				} else {
					com_2.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == go) {
			// Sends the typed text and hides the box at once, without waiting for the result.
			new saveCommentTask().execute();
			com_2.setVisibility(View.GONE);

		} else if (v == shop) {
			// Opens the shop only when the post has a shop name, passing its id as the string
			// extra shop_id.
			if (show.getShopName() != null) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shop_id", show.getShopId() + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (v == btnback) {
			finish();
		}
	}

	/**
	 * Fetches the current page of comments for talent_id and appends them to the adapter.
	 */
	class GetcommentTask extends AsyncTask<String, Integer, Result<ResultList<TalentComment>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<ResultList<TalentComment>> doInBackground(String... params) {
			Result<ResultList<TalentComment>> result = null;
			// Any exception is swallowed and null is returned, which onPostExecute reports as a
			// network error.
			try {
				result = APIClient.getshowcommentList(talent_id, page);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<ResultList<TalentComment>> result) {
			super.onPostExecute(result);

			dismissLoading();

			if (result != null && result.getData() != null && result.getData().getList() != null) {
				if (page == 1) {
					// total is taken from page 1 only; later pages just append.
					total = result.getData().getTotal();
				}

				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// When every row is loaded the footer is hidden: it is made INVISIBLE when there
				// are no comments at all, and GONE otherwise.
				if (adapter.getCount() == total) {
					if (page == 1 && total == 0) {
						footer.setVisibility(View.INVISIBLE);
					} else {
						footer.setVisibility(View.GONE);
					}
				}

			} else {
				ToastUtil.toast("网络异常,请重试");
				// On failure the footer offers a reload that retries the same page.
				footer.showReload();
			}

		}
	}

	/**
	 * Toggles the praise on the given post. The bean is the activity's own show, so refreshUI
	 * draws the changed counts.
	 */
	class GetgoodTask extends AsyncTask<String, Integer, Result> {

		private TalentShowBean show;

		public GetgoodTask(TalentShowBean show) {
			super();
			this.show = show;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			try {
				result = APIClient.Getpraise(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);

			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast(result.getMsg());
					// Only the exact message "点赞成功！" counts as a new praise and adds one. Any
					// other success message is taken as a removed praise and subtracts one.
					if (result.getMsg().equals("点赞成功！")) {
						show.setIsPraised(22);
						show.setPraiseNum(show.getPraiseNum() + 1);
						refreshUI();
					} else {
						show.setIsPraised(0);
						show.setPraiseNum(show.getPraiseNum() - 1);
						refreshUI();
					}

				} else {

					ToastUtil.toast(result.getMsg());

				}
			} else {
				ToastUtil.toast("网络异常");
			}

		}
	}

	/**
	 * Posts the text in the edit box as a comment on talent_id.
	 */
	class saveCommentTask extends AsyncTask<String, Integer, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result doInBackground(String... params) {
			Result<Boolean> result = null;
			try {
				result = APIClient.saveComment(talent_id, edit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);

			dismissLoading();
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("评论成功");
					// Clearing the rows and resetting page to 1 below makes the reload replace the
					// list instead of adding to it.
					adapter.clear();
					adapter.notifyDataSetChanged();
					edit.setText("");

					refreshUI();
					// Stores the user id, parsed as an int, so that a nonzero value blocks any
					// further comment.
					show.setIsComment(Integer.parseInt(CatchApplication.getUser_2().getId()));
					page = 1;
					new GetcommentTask().execute();

				} else {

					// Any failed result is shown as a prompt to enter comment text.
					ToastUtil.toast("请输入评论内容！");

				}

			} else {
				ToastUtil.toast("网络异常");
			}

		}
	}

}
