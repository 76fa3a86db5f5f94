/*
 * Shows the detail screen for one event. It takes an Event or an id from the launching Intent,
 * fetches the full event in EventDetailTask, and then fills the pictures, prices, counts, rules,
 * shop block and grab buttons in refreshUI. Grabbing and favoriting first require a logged-in
 * user; otherwise a callback is registered with CatchApplication and LoginActivity opens. doCatch
 * runs PrepareGrabEventTask and then either the camera AR path (loadAssert, then DownImageTask,
 * then ButterflyLocationBasedAR) or GrabEventTask. The `event` field is shared by all of these and
 * is also mirrored into the static CatchApplication.event.
 */
package com.jallario.igisfirst.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.adapter.PictureAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.EventRound;
import com.jallario.igisfirst.bean.Game;
import com.jallario.igisfirst.bean.Product;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.butterfly.ButterflyLocationBasedAR;
import com.jallario.igisfirst.event.comment.CommentListActivitity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.task.FavoriteTask;
import com.jallario.igisfirst.task.GrabEventTask;
import com.jallario.igisfirst.task.PrepareGrabEventTask;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.util.MapUtil;
import com.jallario.igisfirst.view.CacheFragment;
import com.jallario.igisfirst.view.SimpleFragment;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.view.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every grab control and text view exists twice, a normal_layout copy and a hide_layout copy, and
 * refreshUI, the timer and the touch handler keep both in step. setEnsure is the SimpleFragment
 * callback used by the phone dialog.
 */
public class EventDetailActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack{
	
	/**
	 * When both extras are present, initView and onNewIntent replace the id from INTENT_EVENT_ID
	 * with the Serializable event's own id.
	 */
	public static final String INTENT_EVENT_ID = "event_id";
	public static final String INTENT_EVENT = "event";
	private String TAG = "EventDetailActivity";
	private Context context;
	boolean needRestrict = false;
	private TextView counting_time;
	private TextView hide_event_num_total;
	private TextView hide_event_num_avail;
	private View hide_layout;
	private View normal_layout;
	private TextView comment_value;
	private TextView hide_price;
	private TextView hide_value;
	private CirclePageIndicator pageIndicator;
	private RatingBar detail_ratingbar;
	

	private ImageView btn_call;
	private View shop_layout;
	private View rating_layout;
	private View shop_info_layout;
	/**
	 * 1 requests adding a favorite and 2 requests removing it; doFav sets it before starting the
	 * task, and its callback reads it to pick the icon and the new local flag.
	 */
	private int favType = 1;
	private TextView hide_counting_time;
	
	private TextView btn_map;
	
	private Button hide_btn_catch;
	private TextView shop_addr;
	
	
	CacheFragment cacheFragment;
	SimpleFragment orderFragment;
	SimpleFragment telFragment;
	WeiXinFragment weiXinFragment;
	
	private ViewPager viewPager;
	


	private PictureAdapter<String> picAdapter;
	private TextView shop_name;
	private int screenWidth;
	/**
	 * Starts as the Intent's event, which may be null, and is replaced by the server copy once
	 * EventDetailTask succeeds.
	 */
	private Event event;
	private TextView reward_msg;
	public String event_id;
	private Button btn_catch;
	private TextView title;
	private TextView price;
	private TextView value;
	private ImageButton btn_fav;
	private TextView rarting_point;
	/**
	 * Assigned from event.getShop() in refreshUI; the phone button reads it, so it stays null
	 * until the first fetch succeeds.
	 */
	public Shop shop;
	private ImageView btn_share;
	private TextView event_num_total;
	private TextView event_num_avail;
	/**
	 * Seconds from now until the event's start, computed in refreshUI; a positive value means the
	 * event has not started, and onTick checks it before drawing.
	 */
	long intCountDownTime;
	/**
	 * At most one timer runs at a time: refreshUI cancels the previous one before starting
	 * another, and onDestroy cancels it.
	 */
	private MyCountimer myCountimer;
	@Override
	public void prepareCreated(Bundle bundle) {
		context = this;
		setContentView(R.layout.activity_event_detail);
		telFragment = new SimpleFragment();
		telFragment.setCallBack(this);
		// The loading indicator shown here is dismissed in EventDetailTask.onAfterDoInBackgroup,
		// whether the fetch succeeds or fails.
		showLoading();
	}

	@Override
	public void initView() {
		// May be null when the caller only passed an id, so the static copy set next can be null
		// until the fetch completes.
		event = (Event)getIntent().getSerializableExtra(INTENT_EVENT);
		CatchApplication.event = event;
		event_id = getIntent().getStringExtra(INTENT_EVENT_ID);
		if (event != null) {
			event_id = event.getId();
			Log.e(TAG, event_id);
		}
		
		cacheFragment = new CacheFragment();
		orderFragment = new SimpleFragment();
		orderFragment.setCallBack(this);
		weiXinFragment = new WeiXinFragment();
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		picAdapter = new PictureAdapter<String>(context);
		viewPager.setAdapter(picAdapter);
		pageIndicator.setViewPager(viewPager);
		
		detail_ratingbar = (RatingBar) findViewById(R.id.detail_ratingbar);
		
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		btn_call = (ImageView) findViewById(R.id.btn_phone);
		title = (TextView) findViewById(R.id.title);
		
		btn_share = (ImageView)findViewById(R.id.iv_right);
		btn_share.setImageResource(R.drawable.button_share_normal);
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(this);
		
		btn_fav = (ImageButton)findViewById(R.id.btn_fav);
		btn_fav.setOnClickListener(this);
		
		btn_catch = (Button) findViewById(R.id.btn_catch);
		btn_catch.setOnClickListener(this);
		hide_btn_catch = (Button) findViewById(R.id.hide_btn_catch);
		hide_btn_catch.setOnClickListener(this);
		price = (TextView) findViewById(R.id.price);
		value = (TextView) findViewById(R.id.value);
		hide_price = (TextView) findViewById(R.id.hide_price);
		hide_value = (TextView) findViewById(R.id.hide_value);
		hide_event_num_total = (TextView) findViewById(R.id.hide_event_num_total);
		hide_event_num_avail = (TextView) findViewById(R.id.hide_event_num_avail);
		event_num_total = (TextView) findViewById(R.id.event_num_total);
		event_num_avail = (TextView) findViewById(R.id.event_num_avail); 
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_addr = (TextView)findViewById(R.id.shop_addr);
		rarting_point = (TextView)findViewById(R.id.rating_num);
		comment_value = (TextView)findViewById(R.id.comment_count);
		
		
		rules = (TextView) findViewById(R.id.rules);
		reward_msg = (TextView) findViewById(R.id.reward_msg);
		btn_map = (TextView)findViewById(R.id.btn_map_se);
		btn_map.setOnClickListener(this);
		
		
		counting_time = (TextView)findViewById(R.id.counting_time);
		hide_counting_time = (TextView)findViewById(R.id.hide_counting_time);
		
		
		CatchApplication ba = (CatchApplication)context.getApplicationContext();
		screenWidth = ba.getScreenWidth();
		// Integer division happens first, giving a 16:9 pager height; for example, 1080/16 = 67,
		// and 67*9 = 603. The touch listener also uses imageH as its scroll threshold.
		imageH = screenWidth/16*9;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, imageH);
		viewPager.setLayoutParams(rlp);
		
		hide_layout = findViewById(R.id.hide_layout);
		normal_layout = findViewById(R.id.normal_layout);
		rating_layout = findViewById(R.id.ratingBar_layout);
		shop_layout =  findViewById(R.id.shop_layout);
		shop_info_layout = findViewById(R.id.shop_info_layout);
		scroll = (ScrollView)findViewById(R.id.scroll);
		// Lets drag gestures switch between normal_layout and hide_layout; see touchListener.
		scroll.setOnTouchListener(touchListener);
		
		this.shop_info_layout.setOnClickListener(this);
		this.rating_layout.setOnClickListener(this);
		btn_call.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
	    // The only initial data load; the view update happens in EventDetailTask's completion
	    // callback.
	    new EventDetailTask(context).execute();
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
	    super.onNewIntent(newIntent);
	    // setIntent makes later getIntent calls return the new Intent. The views are reused, and
	    // refreshUI runs again once the new fetch completes.
	    setIntent(newIntent);
	    event = (Event)newIntent.getSerializableExtra(INTENT_EVENT);
	    event_id = newIntent.getStringExtra(INTENT_EVENT_ID);
        if (event != null) {
            event_id = event.getId();
        }
	    new EventDetailTask(context).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after the activity is gone.
		if (myCountimer != null) {
			myCountimer.cancel();
			myCountimer = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Does nothing without an event id. When no user is logged in, doCatch is stored as the
	 * CatchApplication callback, and LoginActivity receives type 1 and the event.
	 */
	private void catchGame() {
		if (event!=null&&event.getId()!=null) {
			if (CatchApplication.getUser_2() == null) {
				CatchApplication.setCallBackListener(new OnCallBackListener() {
					@Override
					public void callBack() {
						doCatch();
					}					
				});
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("event", event);
				startActivity(intent);
			} else {
				doCatch();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			try {
				// Shares only while the dialog is not already shown and the event has a product.
				// Any exception from building or showing the dialog is swallowed, so the click
				// simply does nothing.
				if (!weiXinFragment.isAdded() && null != event && null != event.getProduct()) {
					// The same formatted string is passed as both of the first two arguments,
					// followed by the event id and type 1.
					weiXinFragment.setMsg(getString(R.string.text_event_weixin_share,event.getTitle()),
							getString(R.string.text_event_weixin_share,event.getTitle()),event_id,1);
					weiXinFragment.show(getSupportFragmentManager(), "weiXinDialog");
				}
			} catch (Exception e) {
				
			}
			break;
		case R.id.hide_btn_catch:
			catchGame();
			break;
		case R.id.btn_fav:
			if (CatchApplication.getUser_2() == null) {
				CatchApplication.setCallBackListener(new OnCallBackListener() {
					@Override
					public void callBack() {
						doFav();
					}					
				});
				Intent intent = new Intent(context, LoginActivity.class);
				// Same login-then-callback pattern as catchGame, but with type 4 and doFav as the
				// deferred action.
				intent.putExtra("type", 4);
				intent.putExtra("event", event);
				startActivity(intent);
			} else {
				doFav();
			}
			break;
		
		case R.id.btn_catch:
			catchGame();
			break;
		case R.id.ratingBar_layout:
			if (event != null && event.getShop() != null) {
				Intent intent = new Intent(context, CommentListActivitity.class);
				intent.putExtra("shop", event.getShop());
				startActivity(intent);
			}
			break;
		case R.id.shop_info_layout:
			if (event != null && event.getShop() != null) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("shop", event.getShop());
				startActivity(intent);
			}
			break;
		case R.id.btn_phone:
			// Uses the `shop` field set by refreshUI. When the user confirms, setEnsure builds a
			// call intent from the string it receives.
			if ((shop!=null)&&(!TextUtils.isEmpty(shop.getPhone()))) {
				try {
					if (!telFragment.isAdded()) {
						String curTel = shop.getPhone();
						telFragment.setMessageStr(curTel,null, getString(R.string.text_ensure), getString(R.string.text_cancle));
						telFragment.show(getSupportFragmentManager(), "telDialog");
					} 
				} catch (Exception e) {
					
				}	
			} else {
				ToastUtil.toast(R.string.text_no_tel_toast);
			}
			break;
		case R.id.btn_map_se:
			// Opens the map with the shop's name, address and coordinates; nothing happens until
			// the event and its shop are loaded.
			if (event != null && event.getShop() != null) {
				Shop shop = event.getShop();
				Intent intent = new Intent(context, MapDetailActivity.class);
				intent.putExtra("title", "商家地址");
				intent.putExtra("info_title", shop.getName());
				intent.putExtra("addr", shop.getAddress());
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("lng", shop.getLongitude());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void doFav() {
		if (event == null) {
			return;
		}
		// Toggles the favorite: a current flag of 1 requests removal (2), and any other value
		// requests adding (1).
		if (event.getIsFavorite() == 1) {
			favType = 2;
		} else {
			favType = 1;
		}
		new FavoriteTask(context, event_id, favType, new FavoriteTask.OnAfterFavoriteListener() {
			@Override
			public void onAfterFavorite() {
				// After the task reports success, this broadcast is sent so receivers of this
				// action can refresh; the icon and the local flag change only here, not before the
				// request.
				Intent intent = new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
				((Activity) context).sendBroadcast(intent); 
				if (favType == 1) {
					btn_fav.setBackgroundResource(R.drawable.ico_faved);
					event.setIsFavorite(1);
				}  else if (favType == 2) {
					btn_fav.setBackgroundResource(R.drawable.ico_fav_normal);
					event.setIsFavorite(0);
				}
			}
		}).execute();
	}
	private void doCatch() {
			// Reads event without a null check, so it relies on catchGame's check, including when
			// it runs later through the login callback. The grab itself starts only after the
			// prepare task calls afterPrepare.
			PrepareGrabEventTask prepare = new PrepareGrabEventTask(context, event.getId());
			prepare.setAfterPrepareListener(new PrepareGrabEventTask.AfterPrepareListener() {
				@Override
				public void afterPrepare() {
					Game game = event.getGame();
					// Game type 1 takes the camera AR path, which needs the camera to open; any
					// other game, or no game, grabs directly with GrabEventTask.
					if (game != null && game.getType() == 1) {
						if (isCameraCanUse() == true) {
							loadAssert(R.string.loading, game.getGameRule().getImageFullUrl());
						} else  {
							ToastUtil.toast("摄像头打开失败咯！请查看权限是否开启~");
						}
					} else {
						new GrabEventTask(EventDetailActivity.this, event_id).execute();
					}
				}
			});
			prepare.execute();
	}
	
	/**
	 * Checks camera access by opening the camera and releasing it at once. Any exception from
	 * open() makes the result false.
	 */
	public static boolean isCameraCanUse(){
		  boolean canUse = true;
		  Camera mCamera = null;
		  try {
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}
		  if(canUse){
			  mCamera.release();
		  }
		return canUse;
	}
	
	private void refreshUI() {
		// Requires a non-null event; it is called only after a successful fetch has assigned one.
		Product product = event.getProduct();
		if (null != product) {
			ArrayList<String> imageList = product.getImgList();
			if (null == imageList || imageList.isEmpty()) {
				viewPager.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			} else {
				viewPager.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);
				picAdapter.clear();
				picAdapter.addAll(imageList);
				picAdapter.notifyDataSetChanged();
			}
			
			String orignal = product.getOriginPrice();
			String unit = getString(R.string.text_unit);
			TextShowUtil.setText(price, product.getDiscountPrice());
			TextShowUtil.setText(value, orignal, orignal + unit);
			
			TextShowUtil.setText(hide_price, product.getDiscountPrice());
			TextShowUtil.setText(hide_value, orignal, orignal + unit);
			
			// setFlags replaces all of the paint's flags with strike-through plus anti-alias, so
			// both original-price labels are drawn crossed out.
			this.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			this.hide_value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
		} else {
			viewPager.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}
		
		//favorite
		if (event.getIsFavorite() == 1) {
			btn_fav.setBackgroundResource(R.drawable.ico_faved);
		} else {
			btn_fav.setBackgroundResource(R.drawable.ico_fav_normal);
		}

        // total sums each round's available count, and avail subtracts that round's winners. For
        // example, rounds (10 available, 3 winners) and (5, 5) give total 15 and avail 7 + 0 = 7.
        int total = 0;
        int avail = 0;
        ArrayList<EventRound> eventRoundList = event.getEventRoundList();
        if (eventRoundList != null) {
            for (int i = 0; i < eventRoundList.size(); i ++) {
                EventRound r = eventRoundList.get(i);
                total += r.getAvailableCount();
                avail += r.getAvailableCount() - r.getWinnerCount();
            }
        }
		event_num_avail.setText(getString(R.string.text_event_num_avail, avail));
		event_num_total.setText(getString(R.string.text_event_num_total, total));
		hide_event_num_total.setText(getString(R.string.text_event_num_total, total));
		hide_event_num_avail.setText(getString(R.string.text_event_num_avail, avail));
		
		if (product!=null&&!TextUtils.isEmpty(product.getIntroduction())) {
			// Concatenating the Spanned from Html.fromHtml into a String keeps its text but drops
			// its styling.
			String title = event.getTitle() + "\n" + Html.fromHtml(product.getIntroduction());
			TextShowUtil.setText(reward_msg, title);
		} else {
			TextShowUtil.setText(reward_msg, event.getTitle());
		}
		TextShowUtil.setText(title, event.getTitle());
		if (!TextUtils.isEmpty(event.getRule())) {
			rules.setText(Html.fromHtml(event.getRule()));
		}
		// refreshUI can run again after onNewIntent, so the old countdown is stopped before the
		// start time is re-evaluated.
		if (myCountimer != null) {
			myCountimer.cancel();
			myCountimer = null;
		}
		// This check is not exclusive with the end check below; when both flags are 1, the end
		// label replaces the already-won label.
		if (event.getIsWin() == 1) {
			btn_catch.setEnabled(false);
			btn_catch.setText(R.string.text_has_catched);
			this.hide_btn_catch.setEnabled(false);
			this.hide_btn_catch.setText(R.string.text_has_catched);
		}
		if (event.getIsEnd() == 1) {
			btn_catch.setEnabled(false);
			btn_catch.setText(R.string.text_catch_end);
			this.hide_btn_catch.setEnabled(false);
			this.hide_btn_catch.setText(R.string.text_catch_end);
		} else {
			//判断时间是否结束
			long available = event.getEndTime();
			// Start and end times are compared in seconds since the epoch, so milliseconds are
			// divided by 1000.
			long current = System.currentTimeMillis()/1000;
			long startTime = event.getStartTime();
			intCountDownTime = startTime-current;
			CorePreferences.ERROR("time" +startTime+current+available);
			
			// Both bounds are strict. With start 1000, end 2000 and now 1500, the event is
			// running; with now 900, intCountDownTime is 100 and a 100000 ms timer ticks every
			// second.
			if (current > startTime && current < available) {
				// 进行中
				btn_catch.setVisibility(View.VISIBLE);
				this.hide_btn_catch.setVisibility(View.VISIBLE);
				counting_time.setVisibility(View.GONE);
				hide_counting_time.setVisibility(View.GONE);
				// A running event with no remaining places keeps its buttons visible but disables
				// them with the none-left label.
				if (avail == 0) {
					btn_catch.setText(R.string.text_catch_none_left);
					btn_catch.setEnabled(false);
					this.hide_btn_catch.setText(R.string.text_catch_none_left);
					this.hide_btn_catch.setEnabled(false);
				} else {
					btn_catch.setEnabled(true);
					this.hide_btn_catch.setEnabled(true);
				}
			} else {
				// 未开始或已结束
				if (intCountDownTime > 0) {//尚未开始，启动倒计时
					myCountimer = new MyCountimer(intCountDownTime*1000, 1000);
					myCountimer.start();
				}
				// When the current time equals the end time exactly, neither this branch nor the
				// running branch applies, and no timer starts, so the buttons keep their previous
				// state.
				if (available < current) {//现在时间大于结束时间
					btn_catch.setEnabled(false);
					btn_catch.setVisibility(View.VISIBLE);
					this.hide_btn_catch.setEnabled(false);
					this.hide_btn_catch.setVisibility(View.VISIBLE);
					this.btn_catch.setText(R.string.text_catch_end);
					this.hide_btn_catch.setText(R.string.text_catch_end);
					counting_time.setVisibility(View.GONE);
					hide_counting_time.setVisibility(View.GONE);
				}
			}
		}
		
		shop = event.getShop();
		if (shop != null) {
			detail_ratingbar.setRating(shop.getScore());
			String point = getString(R.string.text_point);
			String comment = getString(R.string.text_conmment);
			TextShowUtil.setText(comment_value, shop.getCommentsNum() + comment);
			TextShowUtil.setText(rarting_point, shop.getScore() + point);
			TextShowUtil.setText(shop_name, shop.getName());
			TextShowUtil.setText(shop_addr, shop.getAddress());
			//map 
			double lat = shop.getLatitude();
			double lng = shop.getLongitude();
			// The distance replaces the map button's text only when a location is known and
			// neither shop coordinate is zero.
			if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
				double mLat = CatchApplication.mLocation.getLatitude();
				double mLng = CatchApplication.mLocation.getLongitude();
				String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
				TextShowUtil.setText(btn_map, distance);
			}
			shop_layout.setVisibility(View.VISIBLE);
		} else {
			shop_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void setEnsure(String msg) {
		// Called back by telFragment's confirm button; the received string is turned into a call
		// intent.
		startActivity(IntentUtil.getCallIntent(msg));
	}
	
	
	/**
	 * Drives the pre-start countdown for both layouts: each tick shows the remaining time and
	 * hides the grab buttons, and the finish restores the buttons.
	 */
	class MyCountimer extends CountDownTimer {
		public MyCountimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// On finish, both buttons are enabled with the normal label and the countdown text is
			// hidden; the event is not re-fetched and avail is not re-checked here.
			btn_catch.setEnabled(true);
			btn_catch.setVisibility(View.VISIBLE);
			EventDetailActivity.this.hide_btn_catch.setEnabled(true);
			EventDetailActivity.this.hide_btn_catch.setVisibility(View.VISIBLE);
			
			btn_catch.setText(R.string.text_catch_normal);
			EventDetailActivity.this.hide_btn_catch.setText(R.string.text_catch_normal);
			counting_time.setVisibility(View.GONE);
			EventDetailActivity.this.hide_counting_time.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if (intCountDownTime>0 && millisUntilFinished >0) {
				// The remaining milliseconds are formatted with TimeUtil's day/hour/minute/second
				// pattern, then passed through Html.fromHtml into the counting_time template.
				String event_count_down_time = TimeUtil.formatLongToTimeStr(millisUntilFinished, "dd天HH小时mm分钟ss秒");
				String countText = getString(R.string.text_counting_time,Html.fromHtml(event_count_down_time));
				counting_time.setText(countText);
				counting_time.setVisibility(View.VISIBLE);
				EventDetailActivity.this.hide_counting_time.setText(countText);
				EventDetailActivity.this.hide_counting_time.setVisibility(View.VISIBLE);
				
				btn_catch.setVisibility(View.GONE);
				EventDetailActivity.this.hide_btn_catch.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Returns true when the sensor manager lists at least one gyroscope, and logs each name
	 * through CorePreferences.ERROR.
	 */
	private boolean findSensor(){
		boolean isExist = false;
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		List<Sensor>  sensors= sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
		if(null != sensors && !sensors.isEmpty()){
			isExist = true;
			for (Sensor sensor : sensors) {
				CorePreferences.ERROR("sensors_name"+ sensor.getName().toString());
			}
		}
		return isExist;
	}
	
	class EventDetailTask extends CommonAsyncTask<Result<Event>> {

		public EventDetailTask(Context context) {
			super(context);
			// loadingresid is set to 0; the loading shown in prepareCreated is the indicator that
			// is dismissed below.
			loadingresid = 0;
		}
		@Override
		public void onAfterDoInBackgroup(Result<Event> r) {
			// Success needs both a non-null result and non-null data. A failure shows a toast and
			// closes the screen, and dismissLoading runs in both cases.
			if (r != null && r.getData() != null) { // 获取成功
				event = r.getData();
				CatchApplication.event = event;
				refreshUI();
			} else { // 获取失败
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
			dismissLoading();
		}
		@Override
		public Result<Event> onDoInBackgroup() {
			Result<Event> ret = null;
			try {
				// An UnsupportedEncodingException leaves ret null, which the completion step
				// treats as a failed load.
				ret = APIClient.eventDetail(event_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}
	
	/**
	 * Runs the AR asset step in the background: getCacheFilePath is called for the
	 * ButterflyLocationBasedAR folder and its result is discarded. The marker image is downloaded
	 * only if the Assets folder exists afterwards; otherwise nothing further happens.
	 */
	private void loadAssert(int loadResId, final String markURL) {
		new CommonAsyncTask<Result>(context, loadResId) {
			@Override
			public void onAfterDoInBackgroup(Result r) {
				boolean isExtrnal = CacheCopyUtil.isExistFolder(getApplicationContext(), "ButterflyLocationBasedAR/Assets");
				if (isExtrnal) {
					new DownImageTask(context, markURL).execute();
				}
			}
			@Override
			public Result onDoInBackgroup() {
				CacheCopyUtil.getCacheFilePath(getApplicationContext(), "ButterflyLocationBasedAR");
				return null;
			}	
		}.execute();
	}
	
	/**
	 * Downloads the game's marker image and hands control to the AR screen. A null or recycled
	 * bitmap shows a toast and closes this activity.
	 */
	class DownImageTask extends CommonAsyncTask<Bitmap>{
		String markURL;
		public DownImageTask(Context context, String markURL) {
			super(context);
			this.loadingresid = R.string.text_loading_image;
			this.markURL = markURL;
		}
		
		@Override
		public void onAfterDoInBackgroup(Bitmap bitmap) {
			if (bitmap == null || bitmap.isRecycled()) {
				ToastUtil.toast(R.string.text_down_img_failure);
				finish();
			} else {
				urlBitmap = bitmap;
				// 写入Assets文件夹，提供跳转
				if (null != urlBitmap) {
					// The image is written as a PNG under the cache document's
					// ButterflyLocationBasedAR/Assets path, and ButterflyLocationBasedAR is
					// started with the current event.
					String cacheDoc =  CacheCopyUtil.getCacheDoc(getApplicationContext()) + "ButterflyLocationBasedAR/Assets/";
					CacheCopyUtil.writeFiletoAssert(urlBitmap, "hudie_imageurl.png", cacheDoc);
					
					Intent intent = new Intent(context, ButterflyLocationBasedAR.class);
					intent.putExtra(EventDetailActivity.INTENT_EVENT, event);
					startActivity(intent);
					urlBitmap = null;
				}
			}
		}

		@Override
		public Bitmap onDoInBackgroup() {
			Bitmap urlBitmap = APIClient.downloadBitmap(markURL);
			return urlBitmap;
		}
	}
	/**
	 * Holds the downloaded bitmap only between writing the file and launching the AR screen;
	 * DownImageTask sets it back to null afterwards.
	 */
	public Bitmap urlBitmap;
	
	/**
	 * Y coordinate of the last ACTION_DOWN relative to the touched view, in pixels; MOVE and UP
	 * measure their drag from it.
	 */
	int downY;
	int imageH;
	private TextView rules;
	private ScrollView scroll;
	/**
	 * Created on the thread that constructs the activity, so layout switches run there. Message 1
	 * shows hide_layout and hides normal_layout, message 2 does the reverse, and other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hide_layout.setVisibility(View.VISIBLE);
				normal_layout.setVisibility(View.GONE);
				break;
			case 2:
				hide_layout.setVisibility(View.GONE);
				normal_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * A drag of more than 10 px upward while the scroll view is scrolled past imageH-100 sends
	 * message 1; any other drag larger than 10 px sends message 2. With imageH 603 the threshold
	 * is 503. Returning false leaves the ScrollView's own scrolling untouched.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				// A negative value means the finger moved up, which scrolls the content further
				// down.
				int dpY = moveY - downY;
				int scrollY = scroll.getScrollY();
				if (Math.abs(dpY)> 10) {
					if(dpY<0 && scrollY > imageH-100){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int upY = (int) event.getY();
				int tmpY = upY - downY;
				if (Math.abs(tmpY)> 10) {
					if (tmpY<0 && scroll.getScrollY()>imageH-100) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
}
