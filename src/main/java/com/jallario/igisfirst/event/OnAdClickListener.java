/*
 * Click handler for advertisement views. It reads the Advertisement stored in the clicked view's
 * tag and, based on its link type, opens a screen with the link value or broadcasts a tab switch.
 * An empty or unlisted link type does nothing. For a "url" ad that needs login while
 * CatchApplication has no user, it first stores a callback in CatchApplication that opens the URL
 * later, and then starts LoginActivity.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvafen.util.L;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.PullListActivity;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.signup.SignUpListActivity;
import com.jallario.igisfirst.topic.TopicDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

public class OnAdClickListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		// The view's tag must hold an Advertisement. A missing tag makes the next lines fail, and
		// a tag of another type fails the cast.
		final Advertisement item = (Advertisement) v.getTag();
		final Context context = v.getContext();
		// A non-zero value means the ad asks for a logged-in user, and that is checked only for
		// "url" links.
		final int need_login = item.getNeedLogin();
		if (!TextUtils.isEmpty(item.getLinkType())) {
			String link_type = item.getLinkType();
			final String link_value = item.getLinkValue();
			L.d("link_type:" + link_type);

			Intent intent;
			// Matching is exact and case-sensitive, and the first equal string in the chain
			// decides the target.
			if (link_type.equals("url")) {
				if(CatchApplication.getUser_2()==null && need_login!=0){//用户未登录且无权限
					// The callback is stored before LoginActivity starts, so it is in place when
					// login finishes. It captures link_value and the ad so it can open the same
					// URL and ad id afterwards.
					CatchApplication.setCallBackListener(new OnCallBackListener() {
						@Override
						public void callBack(){
							Intent intent = new Intent(context, UrlGetActivity.class);
							intent.putExtra(UrlGetActivity.INTENT_URL, link_value);
							Log.e("TAG", link_value);
							intent.putExtra(UrlGetActivity.INTENT_ADV_ID, item.getId());
							context.startActivity(intent);
						}
					});
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("type", 2);
					context.startActivity(intent);
				}else{
					intent = new Intent(context, UrlGetActivity.class);
					Log.e("TAG", link_value);
					intent.putExtra(UrlGetActivity.INTENT_URL, link_value);
					intent.putExtra(UrlGetActivity.INTENT_ADV_ID, item.getId());
					context.startActivity(intent);
				}
			} else if (link_type.equals("event")) {
				// "event" and "apply" both send the link value under the key "event_id" but open
				// different detail screens.
				intent = new Intent(context, EventDetailActivity.class);
				intent.putExtra("event_id", link_value);
				context.startActivity(intent);
			} else if (link_type.equals("apply")) {
				intent = new Intent(context,
						SignUpEventDetailActivity.class);
				intent.putExtra("event_id", item.getLinkValue());
				context.startActivity(intent);
			} else if (link_type.equals("theme")) {
				intent = new Intent(context, TopicDetailActivity.class);
				intent.putExtra("topic_id", item.getLinkValue());
				context.startActivity(intent);
			} else if (link_type.equals("shop")) {
				intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("shop_id", item.getLinkValue());
				context.startActivity(intent);
			} else if (link_type.equals("eventList")) {
				// No extras are passed, so FreeEventListActivity finds no filters in initData and
				// loads the list unfiltered.
				intent = new Intent(context, FreeEventListActivity.class);
				context.startActivity(intent);
			} else if (link_type.equals("applyList")) {
				intent = new Intent(context, SignUpListActivity.class);
				context.startActivity(intent);
			} else if (link_type.equals("themeList")) {
				// themeList and preList open the same PullListActivity and differ only in the type
				// extra, 1 here and 0 for preList.
				intent = new Intent(context, PullListActivity.class);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			} else if (link_type.equals("shopList")) {
				// shopList starts no activity. It broadcasts the CHANGE_TAB action with tab_index
				// 3, the shop tab's position, which is handled only by a receiver registered for that
				// action.
				Intent broadIntent = new Intent("com.jallario.iGrabFirst.intent.action.CHANGE_TAB");
				broadIntent.putExtra("tab_index", 3);
				context.sendBroadcast(broadIntent);
			} else if (link_type.equals("preList")) {
				intent = new Intent(context, PullListActivity.class);
				intent.putExtra("type", 0);
				context.startActivity(intent);
			} else if (link_type.equals("singlePacket")) {// 单店券推广页面
				intent = new Intent(context, ShopPkgEventDetailActivity.class);
				// The three packet types build their extras with the target activity's own
				// getBundle, so those activities define the keys.
				Bundle bundle = ShopPkgEventDetailActivity.getBundle(link_value);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (link_type.equals("multiPacket")) {// 跳转到活动礼品券详情
				intent = new Intent(context, MutiPkgEventDetailActivity.class);
				Bundle bundle = MutiPkgEventDetailActivity.getBundle(link_value);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (link_type.equals("shopPacketDetail")) {// 跳转到单店券类型列表
				intent = new Intent(context, ShopPkgEventListActivity.class);
				Bundle bundle = ShopPkgEventListActivity
						.getBundle(link_value);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}

}
