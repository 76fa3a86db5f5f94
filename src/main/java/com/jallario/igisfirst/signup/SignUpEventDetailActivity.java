/*
 * Shows one sign-up event and lets the user apply for it. prepareCreated takes the event id from
 * the intent and shows a loading state, and initView sets up the views and starts EventDetailTask.
 * That task fetches the event by event_id, stores it in the event field, calls refreshUI and then
 * starts a second task for the winners' phone list. The share and sign-up buttons read the same
 * event and event_id fields, and signing up runs SignUpEventTask either at once or from a callback
 * registered before the login screen opens.
 */
package com.jallario.igisfirst.signup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.adapter.PictureAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Product;
import com.jallario.igisfirst.bean.SignEvent;
import com.jallario.igisfirst.bean.WinPhone;
import com.jallario.igisfirst.task.GetWinPhoneTask;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.view.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报名活动详情
 *
 */
public class SignUpEventDetailActivity extends BaseFrontActivity implements View.OnClickListener {
	/**
	 * The extra key for a whole serialized SignEvent; when it is present, its id is what gets
	 * used.
	 */
	public static final String INTENT_EVENT = "event";
	public static final String INTENT_EVENT_ID = "event_id";

	/**
	 * The only key used for both server requests (detail and sign-up) and for the share message.
	 */
	public String event_id;
	private ImageButton btn_fav;
	private TextView title;
	private SeekBar order_seek;
	private TextView text_seek;
	private TextView text_applynum;
	private TextView text_product_name;
	private TextView text_product_intro;
	private TextView text_event_intro;
	private TextView text_winphone;
	private View winphone_layout;
	private View seekbar_layout;
	private Button btn_signup;

	private PictureAdapter<String> picAdapter;

	private Context context;
	private SignEvent event;

	private ViewPager viewPager;
	private int screenWidth;
	private int imageH;
	private CirclePageIndicator pageIndicator;

	WeiXinFragment weiXinFragment;
	/**
	 * Reset to false when EventDetailTask is built and set to true after a successful load.
	 */
	private boolean isSuccess=false;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		context = SignUpEventDetailActivity.this;
		setContentView(R.layout.activity_signup_event_detail);

		// The event extra wins: if it is present, its id overwrites any value read from
		// INTENT_EVENT_ID, so both extras work as entry points.
		event = (SignEvent) getIntent().getSerializableExtra(INTENT_EVENT);
		event_id = getIntent().getStringExtra(INTENT_EVENT_ID);
		if (event != null) {
			event_id = event.getId();
		}
		// The loading state stays up until EventDetailTask calls dismissLoading, on both success
		// and failure.
		showLoading();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		title = (TextView) findViewById(R.id.title);
		ImageView btn_share = (ImageView) findViewById(R.id.iv_right);
		btn_share.setImageResource(R.drawable.button_share_normal);
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(this);
		btn_fav = (ImageButton) findViewById(R.id.btn_fav);

		seekbar_layout = findViewById(R.id.seekbar_layout);
		order_seek = (SeekBar) findViewById(R.id.order_seek);
		// The bar is display only: it shows the fill ratio computed in refreshUI and does not take
		// user input.
		order_seek.setEnabled(false);
		text_seek = (TextView) findViewById(R.id.text_seek);
		text_applynum = (TextView) findViewById(R.id.text_applynum);
		text_product_name = (TextView) findViewById(R.id.text_product_name);
		text_product_intro = (TextView) findViewById(R.id.text_product_intro);
		text_event_intro = (TextView) findViewById(R.id.text_event_intro);
		text_winphone = (TextView) findViewById(R.id.text_winphone);
		winphone_layout = findViewById(R.id.winphone_layout);
		btn_signup = (Button) findViewById(R.id.btn_signup);
		btn_signup.setOnClickListener(this);

		weiXinFragment = new WeiXinFragment();
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		picAdapter = new PictureAdapter<String>(context);
		viewPager.setAdapter(picAdapter);
		pageIndicator.setViewPager(viewPager);
		screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
		// The pager keeps a 16:9 ratio, with integer division before the multiply, e.g. width 1080
		// gives 1080 / 16 = 67, then 67 * 9 = 603.
		imageH = (screenWidth / 16) * 9;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, imageH);
		viewPager.setLayoutParams(lp);

		// The detail request starts only after every view is looked up, because its result is
		// rendered straight into those views by refreshUI.
		new EventDetailTask(context).execute();

		btn_share.setOnClickListener(this);
		btn_fav.setOnClickListener(this);

	}

	/**
	 * Reads the progress field, so callers must assign progress first; it swaps the bar's drawable
	 * to the given resource and gives it fixed bounds.
	 */
	private void outSeekbar(int resChange) {
		order_seek.getProgressDrawable().getBounds();
		order_seek.setProgressDrawable(getResources().getDrawable(resChange));
		order_seek.getProgressDrawable().setBounds(0, 5, 806, 30);
		order_seek.setProgress(progress);
		order_seek.setMax(100);
	}


	private int progress;

	/**
	 * Rebuilds the screen from the event field and expects it to be non-null. The button is first
	 * reset to its normal, enabled state, and then exactly one disabling rule applies, checked in
	 * this order: ended, already applied, then full (applyNumber >= needNumber).
	 */
	public void refreshUI() {
		progress = 100;
		long endtime = event.getEndTime();
		long curtime = System.currentTimeMillis() / 1000;
		// endtime and curtime (milliseconds divided down to seconds) feed only this log line; the
		// button state comes from the server's isEnd and isApply flags.
		CorePreferences.ERROR("end" + endtime + " " + curtime);
		btn_signup.setText(R.string.text_signup_normal);
		btn_signup.setEnabled(true);

        if(event.getIsEnd()==1){
            btn_signup.setText(R.string.text_signup_end);
            btn_signup.setEnabled(false);
        }else {
			if (event.getIsApply()==1) {
				btn_signup.setText(R.string.text_has_signuped);
				btn_signup.setEnabled(false);
				btn_signup.setBackgroundResource(R.drawable.btn_signup_green);
			} else {
				if(event.getApplyNumber()>=event.getNeedNumber()){
					btn_signup.setText(R.string.text_signup_full);
					btn_signup.setEnabled(false);
				}
			}
		}

		int need = event.getNeedNumber();
		// A needNumber of zero or less hides the bar, which also keeps the percentage below from
		// dividing by zero.
		if (need > 0) {
			// Integer percentage, truncated and capped at 100, e.g. 7 applied of 20 gives 700 / 20
			// = 35, and 25 of 20 gives 125, shown as 100.
			progress = event.getApplyNumber() * 100 / need;
			if (progress >= 100) {
				progress = 100;
                if(event.getIsEnd()==1){
                    // An ended event gets struck-through percentage text and the over_fill
                    // drawable whether or not it filled up; only events still open choose between
                    // the fill and partial drawables.
                    text_seek.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    outSeekbar(R.drawable.seekbar_img_over_fill);
                }else{
                    outSeekbar(R.drawable.seekbar_img_fill);
                }
			} else {
				if (event.getIsEnd()==1) {
					text_seek.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					outSeekbar(R.drawable.seekbar_img_over_fill);
				} else {
					outSeekbar(R.drawable.seekbar_img);
				}
			}
			text_seek.setText(progress + "%");
			seekbar_layout.setVisibility(View.VISIBLE);
		} else {
			seekbar_layout.setVisibility(View.GONE);
		}

		text_applynum.setText(getString(R.string.text_signup_num, event.getApplyNumber()));
		TextShowUtil.setText(title, event.getName());

		Product product = event.getProduct();
		if (product != null) {
			TextShowUtil.setText(text_product_name, product.getName());
			TextShowUtil.setText(text_product_intro, product.getIntroduction());

			ArrayList<String> imageList = product.getImgList();
			// The pager and its indicator are shown only when the product has at least one image;
			// otherwise both are hidden.
			if (imageList != null && !imageList.isEmpty()) {

				viewPager.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);

				// The image URLs are appended to the adapter's current contents and then notified.
				picAdapter.addAll(imageList);
				picAdapter.notifyDataSetChanged();

			} else {
				viewPager.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			}
		} else {
			viewPager.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}

		// The introduction is treated as HTML markup and rendered as styled text.
		text_event_intro.setText(Html.fromHtml(event.getIntroduction()));

	}

	class EventDetailTask extends CommonAsyncTask<com.dortanor.library.task.Result<SignEvent>> {
		public EventDetailTask(Context context) {
			super(context);
			loadingresid = 0;
			isSuccess=false;
		}

		@Override
		public void onAfterDoInBackgroup(Result<SignEvent> result) {
			// The fetched event replaces the field, so later share and sign-up actions use the
			// server copy.
			if (result != null && result.getData() != null) {
				event = result.getData();
				refreshUI();
				// The winners' request starts only after a successful detail load and uses the
				// same event_id.
				new GetWinPhoneTask(context, event_id, new GetWinPhoneTask.OnAfterListener() {
					@Override
					public void after(WinPhone win) {
						List<String> list = win.getList();
						// The winners' row stays hidden unless the list has at least one entry.
						if (list != null && !list.isEmpty()) {
							String winphones = getWinPhone(list);
							text_winphone.setText(winphones);
							winphone_layout.setVisibility(View.VISIBLE);
						}
					}

				}).execute();
                isSuccess=true;
				if(isSuccess){
					// After a successful load the activity's onResume is called directly from this
					// callback.
					onResume();
				}
			} else {
				// A null result, including one left null by the caught encoding exception below,
				// shows a failure toast and closes the screen.
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
			dismissLoading();
		}

		@Override
		public Result<SignEvent> onDoInBackgroup() {
			Result<SignEvent> result = null;
			try {
				result = APIClient.getApplyEventDetail(event_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Joins the non-empty entries one per line, each followed by a newline, e.g. ["a", "", "b"]
	 * becomes "a\nb\n".
	 */
	private String getWinPhone(List<String> list) {
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String wph = list.get(i);
			if (!TextUtils.isEmpty(wph)) {
				sbf.append(wph);
				sbf.append("\n");
			}
		}
		return sbf.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_right:
				try {
					if (event != null) {
						// The isAdded check stops a second show of the same dialog fragment while
						// it is already attached; any exception during sharing is swallowed.
						if (!weiXinFragment.isAdded()) {
							weiXinFragment.setMsg(getString(R.string.text_signup_event_weixin_share, event.getName()), getString(R.string.text_signup_event_weixin_share, event.getName()),
									event_id, 2);
							weiXinFragment.show(getSupportFragmentManager(), "weiXinDialog");
						}

					}
				} catch (Exception e) {

				}
				break;
			case R.id.btn_signup:
				// With no user in CatchApplication, a callback that runs the sign-up task is
				// stored there and LoginActivity is opened with type 1; otherwise the sign-up runs
				// at once.
				if (CatchApplication.getUser_2() == null) {
					CatchApplication.setCallBackListener(new OnCallBackListener() {
						@Override
						public void callBack() {
							new SignUpEventTask(context).execute();
						}
					});
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					new SignUpEventTask(context).execute();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Posts the sign-up for event_id and shows the server's message in any case where a result
	 * comes back.
	 */
	class SignUpEventTask extends CommonAsyncTask<Result> {
		public SignUpEventTask(Context context) {
			super(context);
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result result) {
			if (result != null) {
				ToastUtil.toast(result.getMsg());
				if (result.getResult() == Result.RESULT_SUCCESS) {
					// On success the button is put into the same already-applied state that
					// refreshUI uses, and a broadcast is sent.
					btn_signup.setText(R.string.text_has_signuped);
					btn_signup.setEnabled(false);
					btn_signup.setBackgroundResource(R.drawable.btn_signup_green);
					sendBroadcast(new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
					// The count shown is the local applyNumber plus one; the event object itself
					// is not refetched or changed.
					text_applynum.setText(getString(R.string.text_signup_num, event.getApplyNumber() + 1));
				}
			}
		}

		@Override
		public Result onDoInBackgroup() {
			Result result = null;
			try {
				result = APIClient.signupEvent(event_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The incoming message's what value is used directly as the bar's progress.
			order_seek.setProgress(msg.what);
		}
	};

}
