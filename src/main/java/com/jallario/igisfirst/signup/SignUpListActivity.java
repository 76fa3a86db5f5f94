/*
 * Shows every sign-up event in a two-column pull-to-refresh grid backed by SignUpAdapter. Pulling
 * the header or footer starts GetSignUpEventListTask with the shared RefreshInfo flag set for a
 * refresh or for the next page. onResume triggers the first load only while the adapter is empty,
 * so coming back from a detail screen keeps the loaded list. Tapping a cell opens
 * SignUpEventDetailActivity with the event's id only.
 */
package com.jallario.igisfirst.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.bean.SignEvent;
import com.jallario.igisfirst.task.GetSignUpEventListTask;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshGridView;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;

public class SignUpListActivity extends BaseFrontActivity {
	private Context context;
	private SignUpAdapter adapter;
	private PullToRefreshGridView gridView;
	/**
	 * A single RefreshInfo instance is shared by both load paths, and its refresh flag is set just
	 * before each task starts.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private View nodata_layout;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gridlist);
		context = this;

	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {


		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView) findViewById(R.id.title)).setText(R.string.text_all_signup_title);

		nodata_layout = findViewById(R.id.nodata_layout);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		// Two columns with 10 spacing both ways; SignUpAdapter sizes each cell's square image from
		// the screen width.
		gridView.getActureListView().setNumColumns(2);
		gridView.getActureListView().setVerticalSpacing(10);
		gridView.getActureListView().setHorizontalSpacing(10);
		adapter = new SignUpAdapter(context);
		gridView.setAdapter(adapter);

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SignEvent item = adapter.getItem(position);
				// Only the id is passed, so the detail screen always loads the event from the
				// server.
				if (item != null) {
					Intent intent = new Intent(context, SignUpEventDetailActivity.class);
					intent.putExtra(SignUpEventDetailActivity.INTENT_EVENT_ID, item.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when the list is empty, after starting the header's loading animation, so
		// resuming with data already shown makes no request.
		if (adapter.getList().isEmpty()) {
			gridView.getHeaderLayout().imageStart();
			refreshData();
		}
	}

	private void refreshData() {
		refreshInfo.refresh = true;
		// refreshData and getMoreData build the same task with the same arguments; the refresh
		// flag on refreshInfo is the only difference between them.
		new GetSignUpEventListTask(context, 0, gridView, refreshInfo, adapter, nodata_layout).execute();
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetSignUpEventListTask(context, 0, gridView, refreshInfo, adapter, nodata_layout).execute();
	}
}
