/*
 * Claims a reward for one event in the background and reacts on the UI side. On success it stores
 * the reward in the application, then either calls a set listener or shows a dialog offering to
 * share and activate the reward, and then broadcasts an intent to update user info; on failure it
 * toasts the server message. Choosing to share sends a message through WeiXinUtil and registers an
 * application-wide callback that, once fired, runs the inner ActiveRewardTask with the stored
 * reward id and code. The other dialog button opens the reward list screen.
 */
package com.jallario.igisfirst.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.util.weixin.WeiXinUtil;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class GrabEventTask extends CommonAsyncTask<Result<UserReward>> {
	
	String event_id;
	
	/**
	 * Used for the dialog, string lookups and starting screens; the success path casts it to
	 * Activity to send the broadcast, so it must be an Activity.
	 */
	Context context;
	
	private WeiXinUtil weiUtil;
	
	private AfterGrabEventListener afterGrabEventListener;

	/**
	 * Sets the loading text and gets the WeiXinUtil instance up front so the dialog's share button
	 * can use it later.
	 */
	public GrabEventTask(Context context,String event_id){
		super(context);
		loadingresid = R.string.loading;
		this.event_id = event_id;
		this.context = context;
		weiUtil = WeiXinUtil.getInstance(context);
	}
	
	@Override
	public void onAfterDoInBackgroup(Result<UserReward> r) {
		// Success means result code 1 with non-null data; a non-null result failing either test is
		// toasted, and a null result from an encoding error shows nothing.
		if(r!=null && r.getData()!=null && r.getResult() ==  1){
			// Stored globally because the share button reads it later, after this method has
			// returned.
			CatchApplication.reward = r.getData();
			if(afterGrabEventListener!=null){
				afterGrabEventListener.afterGrabEvent();
			}else{
				// The label defaults to the fixed text 15; only for state 3 is it replaced by the
				// time left until expiry, which getBetweenTime returns with its own unit.
				String minu = "15";
				if(r.getData().getState() == 3){
					minu = getBetweenTime(r.getData().getExpireDate());
				}
				// The first label goes on the negative button, which shares, and the second on the
				// positive button, which opens the reward screen; see getDialog.
				getDialog("恭喜~抢到免单券了喵，需要在"+minu+"内分享激活喵", null, "立即分享激活", "稍后再去");			
			}
			//发送广播，更新用户信息
			((Activity)context).sendBroadcast(new Intent("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
		}else if(r!=null){
			ToastUtil.toast(r.getMsg());
		}
	}

	@Override
	public Result<UserReward> onDoInBackgroup() {
		Result<UserReward> result;
		try {
			result = APIClient.grabEvent(event_id);
		} catch (UnsupportedEncodingException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	public AfterGrabEventListener getAfterGrabEventListener() {
		return afterGrabEventListener;
	}

	public void setAfterGrabEventListener(
			AfterGrabEventListener afterGrabEventListener) {
		this.afterGrabEventListener = afterGrabEventListener;
	}


	
	/**
	 * Builds and shows a two-button dialog: the left label is set on the negative button, which
	 * shares the current event and arms activation, and the right label on the positive button,
	 * which opens UserRewardActivity. Each button dismisses the dialog before acting.
	 */
	protected void getDialog(String msg,String titile,String left,String right){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setMessage(msg);  
        builder.setTitle(titile);  
        builder.setPositiveButton(right,  
                new android.content.DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        Intent intent = new Intent(context,UserRewardActivity.class);
						context.startActivity(intent);
                    }  
                });  
        builder.setNegativeButton(left,  
                new android.content.DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        // Sharing is attempted only when the helper reports the app installed;
                        // otherwise a reminder toast is shown.
                        if(weiUtil.isWXAppInstalled()){
                        	ToastUtil.toast(R.string.text_share_remind);
                        	// The reward is copied into a final local now, so the later callback
                        	// activates this reward even if CatchApplication.reward is replaced
                        	// meanwhile.
                        	final UserReward reward = CatchApplication.reward;
                        	Event event = CatchApplication.event;
                        	String etitle = "";
                        	// The share text needs the product's original price, so an event
                        	// without a product is treated as missing.
                        	if(event!=null && event.getProduct()!=null){
                        		if(!TextUtils.isEmpty(event.getTitle())){
		                            etitle = event.getTitle();
		                        }
                        		// The title part falls back to an empty string when blank, and the
                        		// same text is passed as both message arguments of shareMsgCircle.
                        		String msg = context.getString(R.string.text_reward_share_toast, event.getProduct().getOriginPrice(),etitle);
                        		weiUtil.shareMsgCircle(true, msg, msg, event.getId(), 1);  
                        		//================分享的回掉函数
	                        	CatchApplication.setCallBackListener(new OnCallBackListener() {
									
									// Runs when the application fires its stored callback,
									// starting a new activation task with the id and code captured
									// when the button was pressed.
									@Override
									public void callBack() {
                                        //执行激活任务
                                        new ActiveRewardTask(context, reward.getId()+"",reward.getCode()).execute();
									}
								});
                        	}else{
                        		ToastUtil.toast("该活动不存在！");
                        	}  
                        }else{
                        	ToastUtil.toast(R.string.text_reward_without_weixin_toast);
                        }
                    }  
                });  
        builder.create().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER; 
        builder.create().getWindow().setAttributes(lp);
        builder.create().show();
	}
	
	/**
	 * Treats expireDate as seconds since the epoch, matching the current time divided by 1000.
	 * Whole minutes come from long division, then the text is minutes under 60, whole hours under
	 * 24 hours, otherwise whole days. Example: 5400 seconds left gives 90 minutes, hour 1, text
	 * 1小时; 200000 seconds gives 3333 minutes, 55 hours, 2天. An expiry already passed gives
	 * negative minutes, which fall in the minutes branch.
	 */
	String getBetweenTime(long expireDate){
		long curtime = System.currentTimeMillis()/1000;
		int min = (int) Math.floor((expireDate-curtime)/60);
		String s="";
		if(min<60){
			s = min+"分钟";
		}else{
			int hour = min/60;
			if(hour < 24){
				s = hour+"小时";
			}else{
				s = hour/24 +"天";
			}
		}
		return s;
	}
	
	
	/**
	 * Sends the activation request for one reward id and code and toasts whatever message the
	 * server returns, success or not; a null result from an encoding error shows nothing.
	 */
	class ActiveRewardTask extends CommonAsyncTask<Result>{

		private String reward_id;
		private String reward_code;
		public ActiveRewardTask(Context context,String reward_id,String reward_code){
			super(context);
			loadingresid = R.string.loading;
			this.reward_id = reward_id;
			this.reward_code = reward_code;
		}
		
		@Override
		public Result onDoInBackgroup() {
			Result result;
			try {
				result = APIClient.activeReward(reward_id,reward_code);
			} catch (UnsupportedEncodingException e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onAfterDoInBackgroup(Result r) {
			if(r!=null){
				ToastUtil.toast(r.getMsg());
			}			
		}
		
	}
	
	/**
	 * When set, replaces the success dialog; the reward is still stored and the broadcast still
	 * sent.
	 */
	public interface AfterGrabEventListener{
		public void afterGrabEvent();
	}

}
