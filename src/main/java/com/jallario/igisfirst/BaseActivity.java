/*
 * Abstract base for screens that share a left slide-out menu showing the signed-in user's avatar,
 * nickname and tag, with menu entries that open the app's other screens. onCreate runs in a fixed
 * order: the subclass hook prepareOnCreate, then the image loader, the broadcast receiver and the
 * menu, and last the subclass hooks initView and initData. The logged-in user comes from
 * CatchApplication.getUser_2() and is read again on every menu refresh and every menu tap, so a
 * null user switches the menu into its logged-out form. Each resume and pause is reported to
 * StatService and XGPushManager as the start and end of a page.
 */
package com.jallario.igisfirst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.sliding.SlidingMenu;
import com.jallario.igisfirst.user.FeedbackActivity;
import com.jallario.igisfirst.user.GameBackGroundActivity;
import com.jallario.igisfirst.user.LoginActivity;
import com.jallario.igisfirst.user.PersonActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

/**
 * 该BaseActivity为基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Public so that subclasses can open or close the menu; it is created in initSlidingMenu
     * before initView runs.
     */
    public SlidingMenu slidingMenu;
    public Context context;
    private AsyncImageLoader mAil;
    /**
     * downX and upX hold the horizontal touch positions that touchListener records between a press
     * and its release.
     */
    int downX;
    int upX;
    /**
     * Redraws the menu's user block when the update-user action is broadcast; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateUserInfo = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            updateUserInfo();
        }
    };
    private ImageView user_logo;
    private TextView user_name;
    private TextView user_momo;
    private TextView user_addr;
    private View victory_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before context and mAil are set, so an override must not use those fields; it is
        // where the subclass sets its layout before the menu is attached.
        prepareOnCreate(savedInstanceState);
        context = this;
        // Must be created before initSlidingMenu, because updateUserInfo passes mAil to
        // CacheImageUtils.
        mAil = new AsyncImageLoader(context);
        //注册接听广播
        registerReceiver(updateUserInfo, new IntentFilter("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
        initSlidingMenu();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it the destroyed activity would
        // stay registered.
        unregisterReceiver(updateUserInfo);
    }

    /**
     * 准备layout
     *
     * @param savedInstanceState
     */
    public abstract void prepareOnCreate(Bundle savedInstanceState);

    /**
     * 初始化界面view，侧滑menu已经初始化完毕
     */
    public abstract void initView();

    /**
     * 初始化界面中收据
     */
    public abstract void initData();

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the window title as the page name, so it pairs with trackBeginPage in onResume only
        // if the title does not change in between.
        StatService.trackEndPage(this, getTitle().toString());

        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, getTitle().toString());
        XGPushManager.onActivityStarted(this);
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        slidingMenu.setMenu(R.layout.slidingmenu_left);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setMenu(R.layout.slidingmenu_left);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setShadowDrawable(R.drawable.slide_menu_shadow_left);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.slide_menu_shadow);
        slidingMenu.setBehindScrollScale(0);
        slidingMenu.setFadeDegree(0);
        slidingMenu.attachToActivity(this,
                1);
        // The user views are kept as fields because updateUserInfo fills them again when the
        // broadcast arrives.
        View top_layout = slidingMenu.getMenu().findViewById(R.id.top_layout);
        victory_layout = slidingMenu.getMenu().findViewById(R.id.victory_layout);
        user_logo = (ImageView) slidingMenu.getMenu().findViewById(R.id.user_logo);
        user_name = (TextView) slidingMenu.getMenu().findViewById(R.id.user_name);
        user_momo = (TextView) slidingMenu.getMenu().findViewById(R.id.user_momo);
        user_addr = (TextView) slidingMenu.getMenu().findViewById(R.id.user_addr);
        TextView home = (TextView) slidingMenu.getMenu().findViewById(R.id.home);
        TextView victory = (TextView) slidingMenu.getMenu().findViewById(R.id.victory);
        TextView score = (TextView) slidingMenu.getMenu().findViewById(R.id.score);
        TextView excise = (TextView) slidingMenu.getMenu().findViewById(R.id.excise);
        TextView feedback = (TextView) slidingMenu.getMenu().findViewById(R.id.feedback);
        TextView settings = (TextView) slidingMenu.getMenu().findViewById(R.id.settings);
        // Fills the user block as soon as the views are found, before any tap or broadcast can
        // arrive.
        updateUserInfo();
        top_layout.setOnClickListener(this);
        home.setOnClickListener(this);
        victory.setOnClickListener(this);
        score.setOnClickListener(this);
        excise.setOnClickListener(this);
        feedback.setOnClickListener(this);
        settings.setOnClickListener(this);
        // touchListener consumes every touch on the menu, so it turns a swipe into closing the
        // menu.
        slidingMenu.getMenu().setOnTouchListener(touchListener);
    }

    /**
     * 更新用户信息
     */

    private void updateUserInfo() {
        // A null user means no one is logged in.
        User user = CatchApplication.getUser_2();
        if (user == null) {
            // When logged out, the name field works as a login prompt, the victory section is
            // hidden and the default avatar is shown.
            user_name.setText("登录");
            victory_layout.setVisibility(View.GONE);
            CacheImageUtils.setCacheImage(user_logo, null, R.drawable.default_avatar, 2, mAil);
        } else {
            user_name.setText(user.getNickname());
            user_momo.setText(user.getTag());
            victory_layout.setVisibility(View.VISIBLE);
            CacheImageUtils.setCacheImage(user_logo, user.getAvatar(), 0, 2, mAil);
        }
    }

    @Override
    public void onClick(View v) {
        // The user is read once per tap, so the login check below uses the state at the moment of
        // the tap.
        User user = CatchApplication.getUser_2();
        Intent intent;
        switch (v.getId()) {
            case R.id.home:
                slidingMenu.showContent();
                break;
            case R.id.score:
                break;
            case R.id.excise:
                intent = new Intent(context, GameBackGroundActivity.class);
                startActivity(intent);
                break;
            case R.id.victory:
                // Both victory and top_layout send a logged-out user to LoginActivity and open
                // their own screen only when a user exists.
                if (user == null) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, UserRewardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.top_layout:
                if (user == null) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, PersonActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.feedback:
                intent = new Intent(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.settings:

                break;
        }
    }

    /**
     * Closes the menu on a rightward swipe longer than 100 pixels: a press at x=50 and a release
     * at x=200 give dpX=150, so showContent runs, while a 80-pixel or any leftward move is
     * ignored.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    int dpX = upX - downX;
                    if (dpX > 0) {
                        if (Math.abs(dpX) > 100) {
                            slidingMenu.showContent();
                        }
                    }
                    break;
            }

            // Returning true for ACTION_DOWN is what lets the same listener receive the matching
            // ACTION_UP.
            return true;
        }
    };
}
