/*
 * Shows one reward voucher to its owner. initData takes the UserReward from the launching intent,
 * then starts two background requests: one for the comment and one for the reward detail. Each
 * calls refreshUI when it returns data, and each closes the screen when it fails. refreshUI
 * decides which layouts are visible from the disabled flag, the shop's verify setting, the reward
 * state and the product type, in that order, fills in the text and draws a QR code off the UI
 * thread. The phone and use buttons open SimpleFragment dialogs, and a confirm in either one
 * arrives back in setEnsure.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Product;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.comment.AddCommentActivity;
import com.jallario.igisfirst.event.comment.CommentDetailActivity;
import com.jallario.igisfirst.event.comment.CommentListActivitity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.util.CommonUtil;
import com.jallario.igisfirst.util.MapUtil;
import com.jallario.igisfirst.util.QRCodeUtil;
import com.jallario.igisfirst.view.SimpleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.NumberFormat;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * Implements SimpleFragment.CallBack so that both confirm dialogs report back through setEnsure.
 */
public class FreeTicketActivity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {

	/**
	 * Intent key for the serialized UserReward; initData needs this extra to be present.
	 */
	public static final String INTNET_USERREWARD = "user_reward";
	public static final String INTNET_USERREWARD_ID = "user_reward_id";
	private Context context;
	private Event event;
	private View detail_layout;
	private TextView btn_map, reward_msg;
	private RatingBar detail_ratingbar;
	private String reward_id;
	private View shop_layout, reward_layout;
	private View rating_layout;
	private TextView price, value, text_zheng, text_wu, comment;
	private TextView text_name, text_momo, text_pwd;
	private TextView text_content, text_endtime;
	private TextView shop_name, shop_addr;
	private ImageView pic, iv_code, iv_used, iv_back_used;
	private ImageView btn_call;
	public Shop shop;
	private View user_paste_layout; // 评论之后
	/**
	 * Copy of the reward state taken in refreshUI; onClick reads it to choose between adding a
	 * comment and listing the shop's comments.
	 */
	private int status;
	private UserReward userReward;
	private View real_layout; // 实物工具条
	private TextView btn_use; // 使用按钮
	private View virtual_layout; // 虚拟layout
	private View virtual_text_layout; // 虚拟
	private TextView virtual_word; // 虚拟码
	private Animation topAni, bottomAni;
	/**
	 * Set by RewardCommentTask and null until that task succeeds, so refreshUI only shows a saved
	 * score once it is loaded.
	 */
	private CommentBean commentbean;
	/**
	 * Both dialogs use this activity as callback, and setEnsure tells them apart by comparing the
	 * returned message with the shop phone.
	 */
	SimpleFragment telFragment;
	SimpleFragment useTicketFragment;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		context = this;
		setContentView(R.layout.activity_free_ticket);
		// The callback must be set before the dialog is shown, or the confirm would not reach
		// setEnsure.
		telFragment = new SimpleFragment();
		telFragment.setCallBack(this);
	}

	@Override
	public void initView() {
		topAni = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		bottomAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		// setFillAfter keeps the view at the animation's final position after the 300 ms run.
		topAni.setFillAfter(true);
		topAni.setDuration(300);
		bottomAni.setFillAfter(true);
		bottomAni.setDuration(300);

		useTicketFragment = new SimpleFragment();
		useTicketFragment.setCallBack(this);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_my_reward);
		shop_layout = findViewById(R.id.shop_layout);
		detail_layout = findViewById(R.id.detail_layout);
		detail_layout.setOnClickListener(this);
		pic = (ImageView) findViewById(R.id.pic);
		btn_call = (ImageView) findViewById(R.id.btn_phone);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		// The cover is a third of the screen wide with a 4:3 ratio, in integer steps: a 1080
		// screen gives 360 wide and (360/4)*3 = 270 high, and a 1000 screen gives 333 and 83*3 =
		// 249.
		int ScreentWidth = ((CatchApplication) getApplicationContext())
				.getScreenWidth();
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
		imgLp.width = ScreentWidth / 3;
		imgLp.height = ((ScreentWidth / 3) / 4) * 3;
		pic.setLayoutParams(imgLp);
		text_name = (TextView) findViewById(R.id.text_name);
		text_momo = (TextView) findViewById(R.id.text_momo);
		virtual_word = (TextView) findViewById(R.id.virtual_word);
		price = (TextView) findViewById(R.id.price);
		value = (TextView) findViewById(R.id.value);
		text_zheng = (TextView) findViewById(R.id.text_zheng);
		text_wu = (TextView) findViewById(R.id.text_wu);
		comment = (TextView) findViewById(R.id.comment);
		text_content = (TextView) findViewById(R.id.text_content);
		shop_name = (TextView) findViewById(R.id.shop_name);
		btn_map = (TextView) findViewById(R.id.btn_map_se);
		shop_addr = (TextView) findViewById(R.id.shop_addr);
		text_endtime = (TextView) findViewById(R.id.text_endtime);
		shop_addr.setOnClickListener(this);
		reward_msg = (TextView) findViewById(R.id.reward_msg);
		text_pwd = (TextView) findViewById(R.id.text_pwd);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_used = (ImageView) findViewById(R.id.iv_used);
		iv_back_used = (ImageView) findViewById(R.id.iv_back_used);
		btn_map.setOnClickListener(this);
		detail_ratingbar = (RatingBar) findViewById(R.id.detail_ratingbar);
		// Returning true consumes every touch, so the bar only displays a score and never changes
		// from user input.
		detail_ratingbar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		rating_layout = findViewById(R.id.ratingBar_layout);
		user_paste_layout = findViewById(R.id.user_paste_layout);
		reward_layout = findViewById(R.id.reward_layout);
		virtual_layout = findViewById(R.id.virtual_layout);
		real_layout = findViewById(R.id.real_layout);
		virtual_text_layout = findViewById(R.id.virtual_text_layout);
		btn_use = (TextView) findViewById(R.id.btn_right);
		btn_use.setText(R.string.btn_use);
		btn_use.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		rating_layout.setOnClickListener(this);
		// Hidden until refreshUI decides from the loaded reward whether it can be used.
		btn_use.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		userReward = (UserReward) getIntent().getSerializableExtra(
				INTNET_USERREWARD);
		reward_id = getIntent().getStringExtra(INTNET_USERREWARD_ID);
		// Every API call keys on this id from the serialized reward; if the extra is missing,
		// userReward is null and this call throws.
		reward_id = userReward.getId();
		// Each task calls refreshUI on success, so the screen can redraw twice. The detail task
		// replaces userReward, and a comment result that arrives first draws with the intent's
		// copy.
		new RewardCommentTask(this).execute();
		new RewardDetailTask(this).execute();
	}

	public void refreshUI() {
		int pro_type;
		String url;
		String reward_code = userReward.getCode();
		event = userReward.getEvent();
		// Only the displayed text uses the formatted code; virtual_word and the QR URL use the raw
		// getCode value.
		reward_code = CommonUtil.formateRewardCode(reward_code);
		// A disabled reward keeps the use button hidden; otherwise the button shows and the used
		// stamps and comment prompt are hidden until later rules change them.
		if (userReward.getIsDisabled() == 1) {
			btn_use.setVisibility(View.INVISIBLE);
		} else {
			btn_use.setVisibility(View.VISIBLE);
			comment.setVisibility(View.INVISIBLE);
			iv_used.setVisibility(View.GONE);
			iv_back_used.setVisibility(View.GONE);
		}
		// Nothing below runs without an event, so only the button visibility above is applied in
		// that case.
		if (event != null) {
			ImageLoader.getInstance().displayImage(event.getFullCoverUrl(),
					pic, ImageLoaderUtil.smallIconPicOption);
			TextShowUtil.setText(text_name, event.getTitle());
			TextShowUtil.setText(text_momo, event.getContent());
			text_content.setText(Html.fromHtml(event.getRule()));
			TextShowUtil.setText(text_pwd, reward_code);
			TextShowUtil.setText(text_endtime,
					TimeUtil.toDateAndTime(userReward.getExpireDate()));
			shop = event.getShop();
			if (shop != null) {
				double lat = shop.getLatitude();
				double lng = shop.getLongitude();
				// Distance is only written when a location is known and neither shop coordinate is
				// 0; otherwise btn_map keeps its layout text.
				if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
					double mLat = CatchApplication.mLocation.getLatitude();
					double mLng = CatchApplication.mLocation.getLongitude();
					String distance = MapUtil
							.getDistance(mLat, mLng, lat, lng);
					TextShowUtil.setText(btn_map, distance);
				}
				TextShowUtil.setText(shop_addr, shop.getAddress());
				TextShowUtil.setText(shop_name, shop.getName());
				// needVerify 0 on an enabled reward shows the physical-item toolbar with the use
				// button and hides the shop, rating and reward sections; any other case shows
				// those sections and hides the toolbar.
				int canUse = NumberFormat.toInt(shop.getNeedVerify());
				if (canUse == 0 && userReward.getIsDisabled() == 0) {
					real_layout.setVisibility(View.VISIBLE);
					btn_use.setVisibility(View.VISIBLE);
					rating_layout.setVisibility(View.GONE);
					shop_layout.setVisibility(View.GONE);
					reward_layout.setVisibility(View.GONE);
					comment.setVisibility(View.INVISIBLE);

				} else {
					btn_use.setVisibility(View.INVISIBLE);
					rating_layout.setVisibility(View.VISIBLE);
					reward_layout.setVisibility(View.VISIBLE);
					shop_layout.setVisibility(View.VISIBLE);
					real_layout.setVisibility(View.GONE);
				}
			} else {
				shop_layout.setVisibility(View.GONE);
			}
			// The state checks run after the shop rules and override them. State 2 always shows
			// the shop, rating and reward sections. It shows the comment prompt with zero stars if
			// the reward has no comment yet, or the loaded score if it has one. State 1 only hides
			// the rating.
			status = userReward.getState();
			if (status == 2) {
				btn_use.setVisibility(View.INVISIBLE);
				rating_layout.setVisibility(View.VISIBLE);
				reward_layout.setVisibility(View.VISIBLE);
				shop_layout.setVisibility(View.VISIBLE);
				real_layout.setVisibility(View.GONE);
				if (userReward.getIsComment() == 0) {
					comment.setVisibility(View.VISIBLE);
					detail_ratingbar.setRating(0);
				} else if (commentbean != null) {
					detail_ratingbar.setRating(commentbean.getScore());
				}
			} else if (status == 1) {
				rating_layout.setVisibility(View.GONE);
			}
			// The product type is applied last, so type 2 wins over the earlier rules: it hides
			// every physical-item part and shows the raw code. It re-shows the rating only for
			// state 2.
			Product product = event.getProduct();
			if (product != null) {
				String unit = getString(R.string.text_unit);
				TextShowUtil.setText(price, product.getDiscountPrice());
				TextShowUtil.setText(value, product.getOriginPrice());
				if (!TextUtils.isEmpty(product.getIntroduction())) {
					Log.e("TAG", product.getIntroduction());
					// Concatenating with a String turns the Spanned from fromHtml into plain text,
					// so the HTML styling of the introduction is lost.
					TextShowUtil.setText(reward_msg, event.getTitle() + "\n"
							+ Html.fromHtml(product.getIntroduction()));
				}
				// Strikes through the original price so that it reads as the pre-discount value.
				value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				pro_type = NumberFormat.toInt(product.getProductType());
				if (pro_type == 1) {// 实物

					virtual_layout.setVisibility(View.GONE);
					virtual_text_layout.setVisibility(View.GONE);

				} else if (pro_type == 2) { // 虚拟
					real_layout.setVisibility(View.GONE);
					btn_use.setVisibility(View.INVISIBLE);
					shop_layout.setVisibility(View.GONE);
					reward_layout.setVisibility(View.GONE);
					virtual_layout.setVisibility(View.VISIBLE);
					rating_layout.setVisibility(View.GONE);
					virtual_text_layout.setVisibility(View.VISIBLE);
					virtual_word.setText(userReward.getCode());
					if (status == 2) {
						rating_layout.setVisibility(View.VISIBLE);
						if (userReward.getIsComment() == 0) { // 没有评论
							comment.setVisibility(View.VISIBLE);
							detail_ratingbar.setRating(0);
						}
					}

				}

			}

			// The QR content is this URL carrying the raw reward code and the running app's
			// version name.
			url = "http://api.reward-app.example/wap/download/index.php?type=reward&reward_code="
					+ userReward.getCode()
					+ "&version="
					+ CatchApplication.getCurrentVersion().getVersionName();// 生成二维码的URL
			CorePreferences.ERROR("code" + url);
			final int screentWidth = ((CatchApplication) getApplicationContext())
					.getScreenWidth();
			// The QR is a square half the screen wide: a 1080 screen gives 540 x 540, and iv_used
			// gets the same height.
			final int imageWidth = screentWidth / 2;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_used.getLayoutParams();
			lp.height = imageWidth;
			iv_used.setLayoutParams(lp);
			// The bitmap is built in the background; a null result leaves iv_code unchanged. Each
			// refreshUI call starts a new build.
			new CommonAsyncTask<Bitmap>(this, R.string.loading) {

				@Override
				public void onAfterDoInBackgroup(Bitmap result) {
					if (result != null) {
						iv_code.setImageBitmap(result);
					}
				}

				@Override
				public Bitmap onDoInBackgroup() {

					return QRCodeUtil.createQRImage(url, imageWidth,
							imageWidth);
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ratingBar_layout:
			if (event != null) {
				Log.e("TAG", event.getIsComment() + "");
			}
			// Needs both the event and its shop. A reward that has a comment opens its detail. An
			// uncommented reward in state 2 opens the add-comment screen, and any other state
			// lists the shop's comments.
			if (event != null && event.getShop() != null) {
				if (userReward.getIsComment() != 0) {
					Intent intent = new Intent(this, CommentDetailActivity.class);
					intent.putExtra("reward_id", reward_id);
					intent.putExtra("userReward", userReward);
					startActivity(intent);
				} else if (userReward.getIsComment() == 0) {
					if (status == 2) {
						Intent intent = new Intent(this,
								AddCommentActivity.class);
						intent.putExtra("user_reward", userReward);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								CommentListActivitity.class);
						intent.putExtra("shop", shop);
						startActivity(intent);
					}

				}
			}
			break;
		case R.id.btn_phone:
			// The phone number is passed as the dialog message so that setEnsure can recognise
			// this dialog. The isAdded check stops a second tap from showing it again, and any
			// exception from show is swallowed.
			if (shop != null && !TextUtils.isEmpty(shop.getPhone())) {
				try {
					if (!telFragment.isAdded()) {
						String curTel;
						curTel = shop.getPhone();
						telFragment.setMessageStr(curTel, null,
								getString(R.string.text_ensure),
								getString(R.string.text_cancle));
						telFragment.show(getSupportFragmentManager(), "telDialog");
					}
				} catch (Exception e) {
				}

			} else {
				// Shown when there is no shop or it has an empty phone.
				ToastUtil.toast(R.string.text_no_tel_toast);
			}
			break;
		case R.id.shop_addr:
			// Hands the shop to its detail screen as a Serializable extra.
			if (shop != null) {
				Intent intent = new Intent(this, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shop", shop);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_map_se:
			// Passes the shop's name, address and raw coordinates, including zeros, to the map
			// screen.
			if (shop != null) {
				Intent intent = new Intent(context, MapDetailActivity.class);
				intent.putExtra("title", getString(R.string.text_store_addr_title));
				intent.putExtra("info_title", shop.getName());
				intent.putExtra("addr", shop.getAddress());
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("lng", shop.getLongitude());
				startActivity(intent);
			}
			break;
		case R.id.detail_layout:
			// Opens the full event for the reward's cover, title and text area.
			if (event != null) {
				Intent intent = new Intent(this, EventDetailActivity.class);
				intent.putExtra("event", event);
				startActivity(intent);
			}
			break;
		case R.id.btn_right:
			useTicket();
			break;
		default:
			break;
		}
	}

	/**
	 * Same dialog pattern as the phone button; its confirm also lands in setEnsure, where a
	 * message that does not match the shop phone starts the use request.
	 */
	private void useTicket() {
		try {
			if (!useTicketFragment.isAdded()) {
				useTicketFragment.setMessageStr(
						getString(R.string.text_remind),
						getString(R.string.text_use_reward_msg),
						getString(R.string.text_use_ensure),
						getString(R.string.text_use_cancle));
				useTicketFragment.show(getSupportFragmentManager(),
						"useTicketDialog");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the user's comment for this reward with the current user's id. A null result or null
	 * data toasts a failure and closes the screen, so this request must succeed for the voucher to
	 * stay open.
	 */
	class RewardCommentTask extends CommonAsyncTask<Result<CommentBean>> {

		public RewardCommentTask(Context context) {
			super(context);
			// Unlike the other two tasks, this one sets loadingresid to 0 instead of the loading
			// string.
			this.loadingresid = 0;
		}

		@Override
		public void onAfterDoInBackgroup(Result<CommentBean> result) {
			if (result != null && result.getData() != null) {
				commentbean = result.getData();
				refreshUI();
			} else {
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
		}

		@Override
		public Result<CommentBean> onDoInBackgroup() {
			// An UnsupportedEncodingException is logged and turned into a null result, which then
			// goes through the failure path above.
			try {
				return APIClient.rewardComment("1", reward_id, CatchApplication
						.getUser_2().getId());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Fetches the current reward by id and requires RESULT_SUCCESS as well as data; anything else
	 * toasts and closes the screen.
	 */
	class RewardDetailTask extends CommonAsyncTask<Result<UserReward>> {

		public RewardDetailTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<UserReward> result) {
			if (result != null
					&& result.getResult() == Result.RESULT_SUCCESS
					&& result.getData() != null) {
				// Replaces the reward from the intent, so later clicks and the use request work on
				// server data.
				userReward = result.getData();
				refreshUI();
			} else {
				ToastUtil.toast("数据有误哦！");
				finish();
			}
		}

		@Override
		public Result<UserReward> onDoInBackgroup() {
			try {
				return APIClient.rewardDetail(reward_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * A message equal to the shop phone comes from the phone dialog and dials that number; any
	 * other message is taken as the use confirmation.
	 */
	@Override
	public void setEnsure(String msg) {
		Log.e("TAG", "返回的message为" + msg);

		if (shop != null && msg.equals(shop.getPhone())) {
			Log.e("TAG", "msg.equals shop.getPhone");
			startActivity(IntentUtil.getCallIntent(msg));
		} else {
			// Posts the use request and at the same time reloads the detail, which redraws the
			// voucher through refreshUI.
			new UseRewardTask(this).execute();
			new RewardDetailTask(this).execute();
		}

	}

	/**
	 * Posts the use request with the id and raw code. The server message is toasted whatever the
	 * outcome, and a null result shows nothing.
	 */
	class UseRewardTask extends CommonAsyncTask<Result> {

		public UseRewardTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result result) {
			if (result != null) {
				ToastUtil.toast(result.getMsg());
				if (result.getResult() == Result.RESULT_SUCCESS) {
					// A static flag on UserRewardActivity that records a successful use.
					UserRewardActivity.usedReward = true;
				}
			}
		}

		@Override
		public Result onDoInBackgroup() {
			try {
				return APIClient.useReward(reward_id, userReward.getCode());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
