/*
 * Shows the details of one of the user's packets, with its first shop and the user's comment
 * rating for it. prepareCreated reads the packet id, and initData then starts two independent
 * background loads. GetUserPkgDetailTask fills userPkg and shop, and RewardCommentTask fills
 * commentbean and the rating bar. If either load fails, the activity closes. The click handler
 * reads userPkg and shop, so until the detail load finishes, taps on the packet, map and comment
 * areas do nothing. The phone dialog reports confirmation back through setEnsure, which starts the
 * call.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.event.comment.AddPkgCommentActivity;
import com.jallario.igisfirst.event.comment.PkgCommentDetailActivity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.util.MapUtil;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 我的红包模块
 * 
 */
public class UserCommentPkgDetailActivity extends BaseFrontActivity implements View.OnClickListener, SimpleFragment.CallBack {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvValue;
    private TextView tvName;
    private TextView tvShortRule;
    private RelativeLayout rlPkg;
    private TextView tvNotice;
    private ImageView arrow;
    private TextView tvTime;
    private String userPacket_id;
    private TextView shop_name;
    private TextView comment;
    private UserPkg userPkg;
    private TextView shop_addr;
    private TextView btn_map_se;
    private RatingBar detail_ratingbar;
    private ImageView btn_phone;
    SimpleFragment telFragment;
    private Shop shop;
    private CommentBean commentbean;
    private View ratingBar_layout;
    int category = 0;

    /**
     * Builds the extras this activity expects; the key must match the one prepareCreated reads, or
     * userPacket_id stays null and both loads query with null.
     */
    public static Bundle getBundle(String userPacket_id) {
        Bundle bundle = new Bundle();
        bundle.putString("userPacket_id", userPacket_id);
        return bundle;
    }

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_pkg_comment_detail);
        // Both background tasks use this id, and it is passed on to AddPkgCommentActivity when the
        // user has not commented yet.
        userPacket_id = getIntent().getStringExtra("userPacket_id");
        // The dialog is created once and reused for every phone tap; registering this activity as
        // its callback is what routes confirmation to setEnsure.
        telFragment = new SimpleFragment();
        telFragment.setCallBack(this);
    }

    @Override
    public void initView() {
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        tvTitle = (TextView)findViewById(R.id.title);
        tvValue = (TextView)findViewById(R.id.value);
        tvName = (TextView)findViewById(R.id.name);
        tvShortRule = (TextView)findViewById(R.id.shortRule);
        tvNotice = (TextView)findViewById(R.id.notice);
        rlPkg = (RelativeLayout)findViewById(R.id.pkg);
        arrow = (ImageView)findViewById(R.id.arrowDown);
        tvTime = (TextView)findViewById(R.id.time);
        shop_name = (TextView)findViewById(R.id.shop_name);
        comment = (TextView)findViewById(R.id.comment);
        shop_addr = (TextView)findViewById(R.id.shop_addr);
        btn_map_se = (TextView)findViewById(R.id.btn_map_se);
        btn_phone = (ImageView)findViewById(R.id.btn_phone);
        ratingBar_layout = findViewById(R.id.ratingBar_layout);
        detail_ratingbar = (RatingBar)findViewById(R.id.detail_ratingbar);
        // Consuming every touch makes the rating bar display-only, so its value changes only
        // through setRating in the two tasks.
        detail_ratingbar.setOnTouchListener(new View.OnTouchListener() {  
        
            public boolean onTouch(View v, MotionEvent event) {  
                return true;  
            }  
        });  
        btn_phone.setOnClickListener(this);
        btn_map_se.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvNotice.setOnClickListener(this);
        rlPkg.setOnClickListener(this);
        ratingBar_layout.setOnClickListener(this);
    }

    @Override
    public void setEnsure(String msg) {
        // msg carries the number that was passed to setMessageStr when the dialog was shown, so
        // confirming dials the shop's phone.
        startActivity(IntentUtil.getCallIntent(msg));

    }

    @Override
    public void initData() {
        tvTitle.setText("红包详情");
        // The two loads run independently with no ordering between them, so their results may
        // arrive in either order.
        new GetUserPkgDetailTask().execute("");
        new RewardCommentTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == rlPkg) {
            if (userPkg != null) {
                // Type 1 opens the shop packet event page and type 2 the multi-packet event page;
                // any other type ignores the tap. The event id is turned into a string by
                // concatenating it with "".
                if (userPkg.getType() == 1) {
                    Intent intent = new Intent(this, ShopPkgEventDetailActivity.class);
                    Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (userPkg.getType() == 2) {
                    Intent intent = new Intent(this, MutiPkgEventDetailActivity.class);
                    Bundle bundle = ShopPkgEventDetailActivity.getBundle(userPkg.getEventId() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        } else if (v == btn_phone) {
            // A missing shop or an empty phone number shows a toast instead of the dialog; before
            // the detail load finishes, shop is null, so the toast appears.
            if (shop != null&& !TextUtils.isEmpty(shop.getPhone())) {

                try {

                    // The isAdded check keeps a second tap from showing the same fragment again
                    // while it is open; any exception from showing it is swallowed.
                    if (!telFragment.isAdded()) {
                        String curTel = shop.getPhone();
                        telFragment.setMessageStr(curTel, null, getString(R.string.text_ensure),
                                getString(R.string.text_cancle));
                        telFragment.show(getSupportFragmentManager(), "telDialog");
                    }
                } catch (Exception e) {
                }
            } else {
                ToastUtil.toast(R.string.text_no_tel_toast);
            }
        } else if (v == btn_map_se) {
            // The map screen receives the shop's name, address and coordinates as separate extras.
            if (shop != null) {
                Intent intent = new Intent(this, MapDetailActivity.class);
                intent.putExtra("title", getString(R.string.text_store_addr_title));
                intent.putExtra("info_title", shop.getName());
                intent.putExtra("addr", shop.getAddress());
                intent.putExtra("lat", shop.getLatitude());
                intent.putExtra("lng", shop.getLongitude());
                startActivity(intent);
            }

        } else if (v == ratingBar_layout) {
            if (userPkg != null) {
                // A nonzero isComment means a comment already exists, so it is opened for viewing;
                // zero opens the form for writing one, keyed by the packet id.
                if (userPkg.getIsComment() != 0) {
                    Bundle bundle = PkgCommentDetailActivity.getBundle(userPkg);
                    Intent intent = new Intent(this, PkgCommentDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if (userPkg.getIsComment() == 0) {
                    Intent intent = new Intent(this, AddPkgCommentActivity.class);
                    intent.putExtra("userPacket_id", userPacket_id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows the loading indicator, fetches the packet on a background thread, then fills the views
     * on the UI thread.
     */
    class GetUserPkgDetailTask extends AsyncTask<String, Integer, Result<UserPkg>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Result<UserPkg> doInBackground(String... params) {
            Result<UserPkg> result = null;
            try {
                // Any exception leaves result null, which onPostExecute treats like an empty
                // response and closes the screen.
                result = APIClient.getUserPkgDetail(userPacket_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<UserPkg> result) {
            dismissLoading();
            super.onPostExecute(result);
            if (result != null && result.getData() != null) {
                userPkg = result.getData();
                // If the packet has a comment, the comment prompt is hidden; otherwise the rating
                // is reset to 0. If RewardCommentTask finishes after this, its score overwrites
                // that reset.
                if (userPkg.getIsComment() != 0) {
                    comment.setVisibility(View.GONE);
                } else {
                    detail_ratingbar.setRating(0);
                }
                tvValue.setText("￥" + userPkg.getFaceValue());
                tvName.setText(userPkg.getPacketName());
                tvShortRule.setText(userPkg.getRule());
                tvTime.setText("有效期至:" + TimeUtil.toDateAndTime(userPkg.getExpireDate()));
                tvNotice.setText(Html.fromHtml(userPkg.getUseNotice()));
                // Only the first shop in the list is shown, and the phone and map actions use this
                // same shop.
                shop = userPkg.getShopList().get(0);
                shop_name.setText(userPkg.getShopList().get(0).getName());
                shop_addr.setText(userPkg.getShopList().get(0).getAddress());
                double lat = shop.getLatitude();
                double lng = shop.getLongitude();
                // The distance replaces the map button's text only when a current location is
                // known and both shop coordinates are nonzero; otherwise the button keeps its
                // layout text.
                if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
                    double mLat = CatchApplication.mLocation.getLatitude();
                    double mLng = CatchApplication.mLocation.getLongitude();
                    String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
                    btn_map_se.setText(distance);
                }
                TextShowUtil.setText(shop_addr, shop.getAddress());
            } else {
                ToastUtil.toast("网络异常");
                finish();
            }
        }

    }

    class RewardCommentTask extends CommonAsyncTask<Result<CommentBean>> {

        public RewardCommentTask(Context context) {
            super(context);
            loadingresid = 0;
        }

        @Override
        public void onAfterDoInBackgroup(Result<CommentBean> result) {
            // A null result or null data shows a failure toast and closes the activity, even if
            // the packet details loaded successfully.
            if (result == null || result.getData() == null) {
                ToastUtil.toast(R.string.text_loading_failure);
                finish();
                return;
            } else {
                commentbean = result.getData();
                if (commentbean != null) {
                    detail_ratingbar.setRating(commentbean.getScore());
                }

            }
        }

        @Override
        public Result<CommentBean> onDoInBackgroup() {
            Result<CommentBean> result = null;
            try {
                // The first argument is the literal "2", and the user id comes from the
                // application's current user. Only UnsupportedEncodingException is caught here, so
                // it yields a null result; other exceptions are not caught.
                result = APIClient.rewardComment("2", userPacket_id, CatchApplication.getUser_2().getId());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

}
