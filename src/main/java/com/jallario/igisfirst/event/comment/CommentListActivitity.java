/*
 * Lists one shop's comments in a pull-to-refresh list, with a choice between all comments and
 * comments with pictures. initData takes the shop from the intent and calls refreshData. Header
 * pulls and both radio buttons also call refreshData, and footer pulls call getMoreData. Both
 * methods build a GetCommentListTask with the shared refreshInfo, adapter and hava_pic value.
 * refreshInfo.refresh is set true for a reload and false for a page load. Only a reload's finish
 * listener switches between the empty-state layout and the list, and relabels the buttons with
 * totals from the app preferences.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.task.GetCommentListTask;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;

import java.util.List;

public class CommentListActivitity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {
	/**
	 * Intent extra key under which callers put the serialized Shop.
	 */
	public static final String INTENT_SHOP = "shop";

	private RadioGroup cms_state;
	private RadioButton cms_all;
	private RadioButton cms_pic;
	private LinearLayout nocms_layout;
	public Shop shop;
	private Context context;
	/**
	 * A single instance is shared by every task. Its refresh flag is overwritten just before each
	 * task starts.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private PullToRefreshListView listView;
	private CommentListAdapter adapter;
	/**
	 * Stays null when no shop was passed; refreshData still runs in that case.
	 */
	public String shop_id;
	private boolean isNolayout = false;

	/**
	 * 0 means all comments and 1 means only comments with pictures. It persists between pulls, so
	 * footer paging uses the filter of the last button tapped.
	 */
	private int hava_pic = 0;
	private static final int HAVEPIC_NO = 0;
	private static final int HAVEPIC_YES = 1;

	@Override
	public void setEnsure(String msg) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		// Switching the filter reloads from the start instead of appending, so the list never
		// mixes the two kinds of result.
		switch (v.getId()) {
		case R.id.rb_all:
			hava_pic = HAVEPIC_NO;
			refreshData();
			break;
		case R.id.rb_pic:
			hava_pic = HAVEPIC_YES;
			refreshData();
			break;
		default:
			break;
		}
	}

	@Override
	public void prepareCreated(Bundle arg0) {
		setContentView(R.layout.activity_comment_list);
		context = this;

		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView comment_list = (TextView) this.findViewById(R.id.title);
		comment_list.setText(R.string.text_all_comment);

		nocms_layout = (LinearLayout) this.findViewById(R.id.nocoms_layout);
		((TextView) this.findViewById(R.id.text_nocmd))
				.setText(R.string.text_no_comment);

		cms_state = (RadioGroup) this.findViewById(R.id.comment_state);
		cms_all = (RadioButton) this.findViewById(R.id.rb_all);
		cms_pic = (RadioButton) this.findViewById(R.id.rb_pic);

		// Uses click listeners rather than a group change listener, so tapping the already
		// selected button reloads as well.
		cms_all.setOnClickListener(this);
		cms_pic.setOnClickListener(this);

		listView = (PullToRefreshListView) this.findViewById(R.id.list);
		adapter = new CommentListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});

	}

	private void getMoreData() {
		// False marks an append. getMoreData attaches no finish listener, so an append never
		// toggles the empty-state layout or the counts.
		refreshInfo.refresh = false;

		new GetCommentListTask(context, 0, shop_id, listView, refreshInfo,
				adapter, hava_pic).execute();
	}

	private synchronized void refreshData() {
		refreshInfo.refresh = true;

		GetCommentListTask task = new GetCommentListTask(context, 0, shop_id,
				listView, refreshInfo, adapter, hava_pic);
		task.setOnFinishListener(new GetCommentListTask.OnFinishListener() {

			@Override
			public void onFinish(List<CommentBean> v) {
				// The flag is read when the task finishes, not when it starts, so a footer pull
				// that begins meanwhile makes this listener skip its update.
				if (refreshInfo.refresh) {
					if (v == null || v.isEmpty()) {
						nocms_layout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					} else {

						listView.setVisibility(View.VISIBLE);
						nocms_layout.setVisibility(View.GONE);
						// Totals are read from app preferences under "total" and "totalpic". When
						// a key is absent the default is an empty string, which leaves empty
						// parentheses in the label.
						String total = CatchApplication.getPrefs().getString(
								"total", "");
						String totalpic = CatchApplication.getPrefs()
								.getString("totalpic", "");
						cms_all.setText("评论(" + total + ")");
						cms_pic.setText("晒图(" + totalpic + ")");
					}
				}
			}
		});
		task.execute();
	}

	@Override
	public void initData() {
		shop = (Shop) getIntent().getSerializableExtra(INTENT_SHOP);
		if (shop != null) {
			shop_id = shop.getId();
		}
		// The first load runs even when no shop was supplied.
		refreshData();

	}

}
