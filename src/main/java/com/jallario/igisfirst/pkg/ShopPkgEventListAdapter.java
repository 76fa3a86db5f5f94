/*
 * Builds the rows of the shop's event list. Each row shows the event's name, face value and expiry
 * text, plus a claim button whose label and style depend on whether the user already holds a
 * packet and how many remain. The button repeats the detail screen's checks (login, already
 * claimed, sold out) and then starts GetShopPkg with the row's position. On success that task
 * marks the list entry as held and calls notifyDataSetChanged, so the row is redrawn in its
 * claimed state and an update broadcast is sent.
 */
package com.jallario.igisfirst.pkg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.util.BaseAdapterEx;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ShopPkgBean;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

// 红包活动列表
public class ShopPkgEventListAdapter extends BaseAdapterEx<ShopPkgBean> {

	public ShopPkgEventListAdapter(Context context) {
		super(context);
		res = context.getResources();
	}

	Resources res;

	class ViewHolder {
		TextView ableDate;
		TextView faceValue;
		TextView name;
		TextView getPackage;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final because the click listener created below reads it.
		final ShopPkgBean bean = list.get(position);
		ViewHolder holder = null;
		// Rows are recycled: the holder is created once per inflated view and read back from its
		// tag afterwards.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pkg_event_list_item, parent, false);
			holder = new ViewHolder();
			holder.getPackage = (TextView) convertView
					.findViewById(R.id.getPackage);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ableDate = (TextView) convertView
					.findViewById(R.id.ableDate);
			holder.faceValue = (TextView) convertView
					.findViewById(R.id.faceValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int totalCount = bean.getTotalPacket();
		int isNum = bean.getWinnerPacket();
		// Captured when the row is bound. The click listener uses this value, not a fresh count.
		final int leaveCount = totalCount - isNum;

		// Every branch sets text, background and color, because a recycled view still carries the
		// previous row's styling.
		if (bean.getIsHave() > 0) {
			holder.getPackage.setText("已领");
			holder.getPackage.setBackgroundResource(R.drawable.pkg_yl_bg);
			holder.getPackage.setTextColor(0xFFFF4C4C);
		} else if (leaveCount == 0) {
			holder.getPackage.setText("已领完");
			holder.getPackage.setBackgroundResource(R.drawable.pkg_yl_bg);
			holder.getPackage.setTextColor(0xFFFF4C4C);
		} else {
			holder.getPackage.setText("领取");
			holder.getPackage.setBackgroundResource(R.drawable.user_pkg_use);
			holder.getPackage.setTextColor(0xFFFFFFFF);
		}

		// A new listener is attached on each bind and replaces the one left by the view's earlier
		// row.
		holder.getPackage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CatchApplication.getUser_2() == null) {
					ToastUtil.toast("请先登录");
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("type", 1);
					context.startActivity(intent);
					return;
				}

				if (bean.getIsHave() > 0) {
					ToastUtil.toast("已领过,请到我的红包中查看");
				} else if (leaveCount == 0) {
					ToastUtil.toast("已抢完");
				} else {
					// The "" argument is ignored; the event id and position travel through the
					// constructor.
					new GetShopPkg(bean.getPacketEventId() + "", position)
							.execute("");
				}
			}
		});

		holder.name.setText(bean.getName());

		holder.faceValue.setText("￥" + bean.getFaceValue());

		if (bean.getExpireType() == 1) {
			holder.ableDate.setText("有效期至"
					+ TimeUtil.toDateAndTime(bean.getExpireDate().intValue()));
		} else {
			holder.ableDate.setText("抢到起" + bean.getExpireDays() + "日内有效！");
		}

		return convertView;
	}

	class GetShopPkg extends AsyncTask<String, Integer, Result<UserPkg>> {

		String eventId = "";
		/**
		 * Index into list, used to find the entry to mark as claimed once the request succeeds.
		 */
		int position;

		public GetShopPkg(String eventId, int position) {
			this.eventId = eventId;
			this.position = position;
		}

		@Override
		protected Result<UserPkg> doInBackground(
				String... params) {
			Result<UserPkg> result = null;
			try {
				result = APIClient.getShopPkg(eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<UserPkg> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getResult() == Result.RESULT_SUCCESS) {
					ToastUtil.toast("恭喜你抢到啦，请到我的红包列表里查看！");
					// Setting isHave to 1 makes the next getView show "已领", and a later tap on
					// that row gives the already-claimed toast instead of sending another request.
					ShopPkgBean bean = list.get(position);
					bean.setIsHave(1);
					notifyDataSetChanged();

					// Same broadcast action the detail screen sends after a successful claim.
					Intent intent = new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO");
					context.sendBroadcast(intent);
				} else {
					ToastUtil.toast(result.getMsg());
				}
			} else {
				ToastUtil.toast("网络异常");
			}
		}
	}
}
