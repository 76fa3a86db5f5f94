/*
 * Shows one shop's detail page. It has a header with logo, name, score and category, the shop's
 * events, its first comment, and taps that open the comment list, photo album, map, phone dialog
 * and packet list. The intent carries either a Shop or only its id. initData settles shop_id and
 * starts three async tasks, and each one fetches by that id and fills its own part of the page
 * when it finishes. If the shop detail fails, the page closes. If events or comments come back
 * empty, their empty state is shown instead. The loading view opened in prepareCreated is closed
 * by the event task.
 */
package com.jallario.igisfirst.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.comment.CommentListActivitity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.NoScrollListView;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 购物详情
 */
public class ShopDetailActivity extends BaseFrontActivity implements View.OnClickListener,SimpleFragment.CallBack{
	private Context context;
	private NoScrollListView list_event;
	private TextView title, shop_title,comment_num,category,comment_total,shop_score,free_event,no_event;
	private TextView address;
	private RatingBar comment,detail_ratingbar,comment_ratingbar;
	private ImageView btn_call, shop_pic,mImageSpread,mImageShrinkUp;
	private View comment_layout;
	private AsyncImageLoader mAil;
	/**
	 * Current shop. It starts as the intent's extra, if there is one, and is replaced by the
	 * server's copy when GetShopDetailTask succeeds. The click handlers do nothing while it is
	 * null.
	 */
	public Shop shop;
	/**
	 * The id used by all three requests. It comes from the intent's shop when one is passed,
	 * otherwise from the shop_id extra.
	 */
	public String	shop_id;
	private ShopDetailEventAdapter eventAdapter;
	private int screenWidth;
	private TextView com_content,cpm_name,create_time;
	private CommentBean commmentbean;
	private NoScrollGridView gridview;
	private ArrayList<CommentBean> commentlist;
	private ArrayList<ImgList> imglist;
	/**
	 * Phone confirmation dialog. This activity is its CallBack, so setEnsure is called when the
	 * dialog is confirmed.
	 */
	SimpleFragment telFragment;
	private RelativeLayout rlPkg;
	private View footerView;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_detail);
		context = this;
		mAil = new AsyncImageLoader(context);
		final CatchApplication applicaton = (CatchApplication) context
				.getApplicationContext();
		this.screenWidth = applicaton.getScreenWidth();
		telFragment = new SimpleFragment();
		telFragment.setCallBack(this);

		// The loading view stays until GetShopDetailEventListTask finishes, whatever its result.
		showLoading();
	}

	@Override
	public void initView() {

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		comment_layout = (RelativeLayout) findViewById(R.id.ratingBar_layout);
		comment_layout.setOnClickListener(this);
		comment_total = (TextView) findViewById(R.id.comment_total);
		shop_score = (TextView) findViewById(R.id.rating_num);
		detail_ratingbar = (RatingBar) findViewById(R.id.detail_ratingbar);
		comment_ratingbar = (RatingBar) findViewById(R.id.comment_ratingbar);
		detail_ratingbar.setOnClickListener(this);
		footerView = (RelativeLayout)findViewById(R.id.footer_view);

		/* 头部 */
		title = (TextView) findViewById(R.id.title);
		no_event = (TextView) findViewById(R.id.no_event);
		com_content = (TextView) findViewById(R.id.text_comment);
		cpm_name = (TextView) findViewById(R.id.com_name);
		create_time = (TextView) findViewById(R.id.com_time);
		shop_pic = (ImageView) findViewById(R.id.shop_pic);
		shop_title = (TextView) findViewById(R.id.shop_title);
		comment = (RatingBar) findViewById(R.id.comment);
		free_event = (TextView) findViewById(R.id.free_gaming);
		comment_num = (TextView) findViewById(R.id.comment_num);
		category = (TextView) findViewById(R.id.category);//类别
		address = (TextView) findViewById(R.id.address);//商家地址
		btn_call = (ImageView) findViewById(R.id.btn_call);
		mImageSpread = (ImageView) findViewById(R.id.spread);
		mImageShrinkUp = (ImageView)findViewById(R.id.shrink_up);

		list_event = (NoScrollListView) findViewById(R.id.list_event);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		rlPkg = (RelativeLayout) findViewById(R.id.pkg);
		eventAdapter = new ShopDetailEventAdapter(context);
		list_event.setAdapter(eventAdapter);

		shop_pic.setOnClickListener(this);
		address.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		rlPkg.setOnClickListener(this);

		// Opens the tapped event, passing the whole Event under the key "event".
		list_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Event  event = 	eventAdapter.getItem(position);
				if(event != null){
					Intent intent = new Intent(context , EventDetailActivity.class);
					intent.putExtra("event", event);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void initData() {
		// A passed Shop takes priority over a passed id.
		shop = (Shop) getIntent().getSerializableExtra(INTENT_SHOP);
		shop_id = getIntent().getStringExtra(INTENT_SHOP_ID);
		if (shop != null)
			shop_id = shop.getId();

		// The Runnable is posted to this thread's Handler, so the tasks start after the current
		// message has been handled. It is a Thread object, but only its run method is called on
		// the Handler's thread; no new thread is started. The three tasks can finish in any order.
		Handler handler  = new Handler();
		handler.post(new Thread(){

			@Override
			public void run() {
				new GetShopDetailTask(context).execute();
				new GetShopDetailEventListTask(context).execute();
				new GetCommentListTask(context).execute();
			}

		});
	}


	/**
	 * Fills the header from shop. It is called only after a successful detail fetch, so shop is
	 * not null here.
	 */
	private void refreshUI() {
		// The logo is a third of the screen wide at a 4:3 ratio. For 1080 px, the width is 360 and
		// the height is 360/4*3 = 270. The integer division runs before the multiplication.
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) shop_pic.getLayoutParams();
		imgLp.width = screenWidth/3;
		imgLp.height = (screenWidth/3)/4*3;
		shop_pic.setLayoutParams(imgLp);

		ArrayList<String> images = shop.getImgList();
		// The logo is loaded only when the shop has gallery images. Otherwise shop_pic keeps
		// whatever the layout gave it.
		if (images != null && images.size() > 0) {
			CacheImageUtils.setCacheImage(shop_pic, shop.getLogoUrl(),
					R.drawable.min_logo, 1,mAil);
		}
		comment.setRating(shop.getScore());
		TextShowUtil.setText(title, shop.getName());
		TextShowUtil.setText(shop_title, shop.getName());
		TextShowUtil.setText(title, shop.getName());
		TextShowUtil.setText(comment_num, shop.getScore()  + "");
		TextShowUtil.setText(category, shop.getCategoryName()+"  "+ shop.getBusinessName());
		String point = getString(R.string.text_point);
		// The score text is the score followed by the text_point string.
		TextShowUtil.setText(shop_score, shop.getScore() + point);
		// text_comment_total is formatted with the shop's comment count.
		comment_total.setText(getString(R.string.text_comment_total, shop.getCommentsNum()));
		detail_ratingbar.setRating(shop.getScore());

		// The packet row shows only when the shop has at least one packet, and a tap on it opens
		// the packet list.
		if(shop.getPacketsCount() > 0){
			rlPkg.setVisibility(View.VISIBLE);
		}else {
			rlPkg.setVisibility(View.GONE);
		}
		TextShowUtil.setText(address, shop.getAddress());
	}

	/**
	 * Shows only the first entry of commentlist. The caller only calls this after checking that
	 * the list is not empty.
	 */
	private void LoadCommmentData() {
		commmentbean = commentlist.get(0);
		TextShowUtil.setText(com_content, commmentbean.getComment());
		TextShowUtil.setText(cpm_name, commmentbean.getnickName());
		String createtime = TimeUtil.getStrTime(commmentbean.getCreateTime());
		TextShowUtil.setText(create_time, createtime);
		// With fewer than four lines of comment text, both the expand and collapse arrows are
		// hidden.
		if(com_content.getLineCount()< 4){
			mImageSpread.setVisibility(View.INVISIBLE);
			mImageShrinkUp.setVisibility(View.INVISIBLE);
		}
		imglist = commmentbean.getImglist();
		comment_ratingbar.setRating(commmentbean.getScore());
		gridview.setAdapter(new NoScrollGridAdapter(this, imglist));

	}
    //获取商品评论json
    class GetCommentListTask extends CommonAsyncTask<Result<ResultList<CommentBean>>>{

		public GetCommentListTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(
				Result<ResultList<CommentBean>> result) {
			if(result != null && result.getData() != null && result.getData().getList()!= null&& !result.getData().getList().isEmpty()){
				commentlist = result.getData().getList();
				// An exception while binding the comment is printed and swallowed. The comment
				// area and footer have already been made visible by then.
				try{
					comment_layout.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.VISIBLE);
					LoadCommmentData();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else {
				footerView.setVisibility(View.GONE);
				comment_layout.setVisibility(View.GONE);
				Log.e("TAG", "还暂时没有评论");
			}

		}

		@Override
		public Result<ResultList<CommentBean>> onDoInBackgroup() {
			// Returns null when the request throws UnsupportedEncodingException, and the callback
			// treats null the same as no comments.
			Result<ResultList<CommentBean>> commentList = null;
			try {
				commentList = APIClient.getCommentList(1, shop_id,0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return commentList;
		}

    }

	/**
	 * Fetches the full shop for shop_id and replaces shop with it. Its loading text is
	 * R.string.loading.
	 */
	class GetShopDetailTask extends
			CommonAsyncTask<Result<Shop>> {

		public GetShopDetailTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<Shop> result) {
			// The page cannot show without shop data, so on a null result or null data it shows a
			// failure toast and closes.
			if (result != null && result.getData() != null) {
				shop = result.getData();
				refreshUI();
			} else {
				ToastUtil.toast(R.string.text_loading_failure);
				finish();
			}
		}

		@Override
		public Result<Shop> onDoInBackgroup() {
			// Stays null if the request throws UnsupportedEncodingException, which leads to the
			// failure branch above.
			Result<Shop> shop = null;
			try {
				shop = APIClient.getShopDetail(shop_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return shop;
		}
	}

	/**
	 * Fetches the shop's events. It either adds them to the list and shows the list with its
	 * heading, or shows the no_event text.
	 */
	class GetShopDetailEventListTask extends CommonAsyncTask<Result<ResultList<Event>>> {

		public GetShopDetailEventListTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(Result<ResultList<Event>> result) {
			if (result != null && result.getData()!= null && result.getData().getList() != null &&
					!result.getData().getList().isEmpty()) {
				ArrayList<Event> eventList = result.getData().getList();
				// addAll appends to the adapter's items. The task runs once per initData, so the
				// list starts out empty.
				eventAdapter.addAll(eventList);
				eventAdapter.notifyDataSetChanged();
				list_event.setVisibility(View.VISIBLE);
				free_event.setVisibility(View.VISIBLE);
				no_event.setVisibility(View.GONE);
			} else {
				list_event.setVisibility(View.GONE);
				free_event.setVisibility(View.GONE);
				no_event.setVisibility(View.VISIBLE);
			}
			// Runs on every outcome, ending the loading view shown since prepareCreated.
			dismissLoading();
		}

		@Override
		public Result<ResultList<Event>> onDoInBackgroup() {
			Result<ResultList<Event>> eventList = null;
			try {
				eventList = APIClient.getShopDetailEventList(shop_id, 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return eventList;
		}
	}

	/**
	 * Extra keys for starting this page: put a Shop under INTENT_SHOP, or only its id under
	 * INTENT_SHOP_ID.
	 */
	public static final String INTENT_SHOP = "shop";
	public static final String INTENT_SHOP_ID = "shop_id";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ratingBar_layout:
			if(shop !=null){
				Intent intent = new Intent(context, CommentListActivitity.class);
				intent.putExtra(INTENT_SHOP, shop);
				startActivity(intent);
			}
			break;
		case R.id.shop_pic:
			// The album opens only when the shop has at least one image, and it gets the whole
			// list as "piclist".
			if(shop != null && shop.getImgList()!= null && ! shop.getImgList().isEmpty()){
				Intent intent = new Intent(context , AlbumFullScreenActivity.class);
				intent.putExtra("piclist", shop.getImgList());
				startActivity(intent);
			}
			break;
		case R.id.address:
			// Opens the map with the shop's name, address and coordinates as extras.
			if(shop != null){
				Intent intent = new Intent(context, MapDetailActivity.class);

				intent.putExtra("title",getString(R.string.text_store_addr_title));
				intent.putExtra("info_title",shop.getName());
				intent.putExtra("addr", shop.getAddress());
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("lng", shop.getLongitude());
				startActivity(intent);
			}
			break;
		case R.id.btn_call:
			// With a phone number, the confirmation dialog shows that number. Without one, only a
			// toast appears.
			if(shop != null && !TextUtils.isEmpty(shop.getPhone())){
				try {
					// The isAdded check keeps a second tap from showing the dialog again while it
					// is already up. Any exception from showing it is ignored.
					if(!telFragment.isAdded()){
						String curTel = shop.getPhone();
						telFragment.setMessageStr(curTel,null, getString(R.string.text_ensure),getString(R.string.text_cancle));
						telFragment.show(getSupportFragmentManager(), "telDialog");
					}
				} catch (Exception e) {
					// dialog could not be shown; ignore
				}
			}else {
				ToastUtil.toast(R.string.text_no_tel_toast);
			}
			break;
		case R.id.pkg:
			if(shop!= null){
				// The shop id is turned into a String for ShopPkgEventListActivity.getBundle.
				Bundle bundle = ShopPkgEventListActivity.getBundle(shop.getId()+"");
				Intent intent = new Intent(this,ShopPkgEventListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setEnsure(String msg) {
		// Called when the phone dialog is confirmed. msg is the dialog's message, which btn_call
		// set to the shop's phone number, and it is turned into a call intent.
		startActivity(IntentUtil.getCallIntent(msg));
	}
}
