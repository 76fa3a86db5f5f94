/*
 * Shows one reward passed in the intent (event cover, title, HTML rule text and expiry time) and
 * lets the user redeem it after a confirmation dialog. Tapping the use button shows
 * SimpleFragment, whose setEnsure callback starts UseRewardTask, and that task sends the reward id
 * and code to APIClient.useReward. On success it sets UserRewardActivity.usedReward and closes the
 * screen.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CacheImageUtils;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * description: 我的奖品
 */
public class FreeTicketActivity extends BaseFrontActivity implements
        View.OnClickListener, SimpleFragment.CallBack {
    /**
     * Intent extra key under which the caller must put the Serializable UserReward that initData
     * reads.
     */
    public static final String INTNET_USERREWARD = "user_reward";
    private UserReward userReward;
    private ImageView event_cover;
    private TextView t_name;
    private TextView content;
    private TextView end_time;
    /**
     * reward_code and reward_id are copied from the intent's reward in initData and read by
     * UseRewardTask in the background.
     */
    private String reward_code;
    private String reward_id;
    SimpleFragment useTicketFragment;
    private Animation topAni;
    private Animation bottomAni;

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_free_ticket);
    }

    @Override
    public void initView() {
        topAni = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        bottomAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        topAni.setFillAfter(true);
        topAni.setDuration(300);
        bottomAni.setFillAfter(true);
        bottomAni.setDuration(300);
        // One dialog instance is reused for every tap; this activity receives its confirm callback
        // through setEnsure.
        useTicketFragment = new SimpleFragment();
        useTicketFragment.setCallBack(this);
        ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new FinishListener());
        ((TextView) findViewById(R.id.title)).setText("我的战利品");

        Button btn_use = (Button) findViewById(R.id.btn_use);
        btn_use.setOnClickListener(this);
        event_cover = (ImageView) findViewById(R.id.event_cover);
        t_name = (TextView) findViewById(R.id.t_name);
        content = (TextView) findViewById(R.id.content);
        end_time = (TextView) findViewById(R.id.end_time);
    }

    @Override
    public void initData() {
        // There is no null check, so the intent must carry a UserReward that has an Event, or
        // initData fails.
        userReward = (UserReward) getIntent().getSerializableExtra(INTNET_USERREWARD);
        reward_id = userReward.getId();
        reward_code = userReward.getCode();
        Event event = userReward.getEvent();
        // mAil is the image loader inherited from the base class; small_logo is shown when the
        // cover cannot be loaded.
        CacheImageUtils.setCacheImage(event_cover, event.getFullCoverUrl(), R.drawable.small_logo, 1, mAil);
        TextShowUtil.setText(t_name, event.getTitle());
        // The event rule is stored as HTML and is rendered as styled text, not shown with its raw
        // tags.
        content.setText(Html.fromHtml(event.getRule()));
        TextShowUtil.setText(end_time, "截止时间：" + TimeUtil.toDateAndTime(userReward.getExpireDate()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use:
                useTicket();
                break;
        }
    }


    private void useTicket() {
        try {
            // Skipping the dialog while it is already added stops a quick double tap from showing
            // it twice; any exception from show is ignored, so the tap then does nothing.
            if (!useTicketFragment.isAdded()) {
                useTicketFragment.setMessageStr("提示", "亲，一旦使用后将无法恢复哦，请确认您不是在玩耍~", "我真的在使用", "点错啦");
                useTicketFragment.show(getSupportFragmentManager(), "useTicketDialog");
            }
        } catch (Exception e) {

        }
    }

    /*
	 * 确认使用的回调
	 */
    @Override
    public void setEnsure(String msg) {
        // The message argument is not used; each confirmation starts one redeem request.
        new UseRewardTask(this).execute();
    }

    class UseRewardTask extends CommonAsyncTask<Result> {
        public UseRewardTask(Context context) {
            super(context);
            loadingresid = R.string.loading;
        }

        @Override
        public Result onDoInBackgroup() {
            // Stays null if encoding the request fails, and onAfterDoInBackgroup then does
            // nothing.
            Result result = null;
            try {
                result = APIClient.useReward(reward_id, reward_code);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onAfterDoInBackgroup(Result result) {
            if (result != null) {
                ToastUtil.toast(result.getMsg());
                // Only RESULT_SUCCESS marks the reward as used and closes the screen; on any other
                // result the server message is still shown and the user stays on the screen.
                if (result.getResult() == Result.RESULT_SUCCESS) {
                    UserRewardActivity.usedReward = true;
                    finish();
                }
            }
        }
    }

}
