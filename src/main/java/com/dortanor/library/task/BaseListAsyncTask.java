/*
 * Loads a list on a background thread for either a pull-to-refresh list or a plain ListView with a
 * footer, then hands the data to that view, its adapter and the subclass. onPreExecute may show a
 * loading dialog and prepares whichever view was given, doInBackground wraps the list from
 * onDoInBackgroup in a Result, and onPostExecute routes the data through ViewUtil and
 * onAfterRefresh. The caller's RefreshInfo holds the refresh flag and page that decide between
 * refresh and load-more handling.
 */
package com.dortanor.library.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.dortanor.library.R;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.ListFooterView;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.RefreshInfo;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.ViewUtil;
import com.dortanor.library.view.LoadingDialog;

import java.util.List;

public abstract class BaseListAsyncTask<T> extends
		AsyncTask<Object, Object, Object> {

	protected LoadingDialog loadingDialog;
	protected Context context;
	protected VPOApplication mApplication;

	protected int loadingresid;
	private PullToRefreshListView pullListView;
	/**
	 * 列表刷新相关信息
	 */
	protected RefreshInfo listRefresh;
	private BaseListAdapter adapter;
	private ListFooterView footerView;
	private ListView listView;
	private VPOApplication applicaiton;

	/**
	 * Context must be an Activity, because the application is read through an Activity cast; a
	 * positive loadingResId enables the loading dialog.
	 */
	public BaseListAsyncTask(Context context, int loadingResId,
			PullToRefreshListView listView, RefreshInfo info,
			BaseListAdapter adapter) {

		this.context = context;
		loadingresid = loadingResId;
		pullListView = listView;
		this.listRefresh = info;
		this.adapter = adapter;
		mApplication = (VPOApplication) ((Activity) context).getApplication();

	}

	public BaseListAsyncTask(Context context,
			PullToRefreshListView pullListView, RefreshInfo info,
			BaseListAdapter adapter) {

		this.context = context;
		this.listRefresh = info;
		this.adapter = adapter;
		this.pullListView = pullListView;
		mApplication = (VPOApplication) ((Activity) context).getApplication();

	}

	/**
	 * 传统的列表刷新的task 使用这个构造方法
	 * */
	public BaseListAsyncTask(Context context, ListView listView,
			ListFooterView footerView, RefreshInfo info, BaseListAdapter adapter) {

		// Sets listView and footerView but not pullListView, so the pre-load and completion steps
		// take the plain ListView branch.
		this.context = context;
		this.listRefresh = info;
		this.footerView = footerView;
		this.adapter = adapter;
		this.listView = listView;

		mApplication = (VPOApplication) ((Activity) context).getApplication();

	}

	/**
	 * 不带分页，刷新列表的task 使用这个构造方法
	 * */
	public BaseListAsyncTask(Context context) {
		// With no RefreshInfo, onPostExecute always calls onAfterRefresh with the result.
		this.context = context;

		mApplication = (VPOApplication) ((Activity) context).getApplication();

	}

	public LoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, R.style.dialog,
					loadingresid);
			loadingDialog.setCancelable(true);
		}
		return loadingDialog;
	}

	@Override
	protected void onPreExecute() {

		// The dialog is skipped when the Activity is finishing, no resource id was given, or it is
		// already showing.
		if (!((Activity) context).isFinishing() && loadingresid > 0
				&& !getLoadingDialog().isShowing()) {
			getLoadingDialog().show();
		}

		// 刷新列表的预加载
		if (listRefresh != null) {
			// A set pullListView takes priority; otherwise the plain ListView and footer are
			// prepared.
			if (pullListView != null) {
				ViewUtil.onPreLoadingListData(listRefresh, pullListView,
						adapter);
			} else {

				ViewUtil.onPreLoadingListData(listRefresh, listView, footerView);
			}

		}

	}

	/**
	 * Exceptions are logged and become a null result plus a toast request to handler, so
	 * onPostExecute receives no data.
	 */
	@Override
	protected Result<List<T>> doInBackground(Object... params) {
		Result<List<T>> commonTaskInfo = new Result<List<T>>();
		try {
			List<T> v = onDoInBackgroup();
			pageDecrement(false);
			commonTaskInfo.setData(v);

		} catch (Exception e) {

			Log.e("Exception", "" + e);
			handler.sendEmptyMessage(1);
			commonTaskInfo = null;
		}

		return commonTaskInfo;
	}

	/**
	 * Lowers the page only when catchE is true and the list was loading more (refresh false), e.g.
	 * page 3 goes back to 2; with false nothing changes.
	 */
	private void pageDecrement(boolean catchE) {
		// 如果异常发生，并且是加载更多，那么把page--，否则不用做
		if (catchE && !listRefresh.refresh)
			listRefresh.page--;
	}

	/**
	 * Bound to the looper of the thread that builds the task, so the toast for message 1 shows
	 * there, not on the background thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!((Activity) context).isFinishing())
					ToastUtil.toast("您的网络不给力哦！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPostExecute(Object result) {
		if (!((Activity) context).isFinishing()) {
			if (loadingresid > 0 && getLoadingDialog().isShowing()) {
				getLoadingDialog().dismiss();
			}
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		Result<List<T>> resultInfo = (Result<List<T>>) result;
		// Without a connection the loaded data is not used and onNetworkUnavailable runs instead.
		if (!ViewUtil.isNetConnect(context)) {
			onNetworkUnavailable();
		} else {

			// Exceptions from the logout listener are logged, so they do not stop the list update
			// below.
			try {
				applicaiton = (VPOApplication) context.getApplicationContext();
				if (applicaiton != null
						&& applicaiton.getOnLogOutListener() != null) {

					applicaiton.getOnLogOutListener().onLogOut(context,
							(Result) result);
				}

			} catch (Exception e) {
				Log.e("Exception", "" + e);
			}
			List<T> v = null;
			if (resultInfo != null)
				v = resultInfo.getData();

			// With RefreshInfo, the pull view is updated if present, else the ListView and footer;
			// onAfterRefresh then runs only for a refresh, not a load-more page.
			if (listRefresh != null) {

				// 更新刷新列表
				if (pullListView != null) {
					ViewUtil.onListDataComplete(context, v, listRefresh,
							adapter, pullListView, 0);
				} else {
					// 更新加载更多
					ViewUtil.onListDataComplete(context, v, listRefresh,
							adapter, listView, footerView, 0);
				}

				if (listRefresh.isRefresh())
					onAfterRefresh(v);
			} else { // 有分页刷新的不需要onafterdoInBackground
				onAfterRefresh(v);
			}

		}
	}

	/**
	 * 响应后台线程完成后的操作方法
	 */
	protected void onAfterRefresh(List<T> v) {

	}

	protected void onDialogCancel() {

	}

	/**
	 * Only the pull-to-refresh view is completed here; the plain ListView path gets the toast
	 * alone.
	 */
	protected void onNetworkUnavailable() {

		showToast(R.string.net_error);
		// 加载更多失败
		if (listRefresh != null && pullListView != null) {

			ViewUtil.onListDataComplete(context, null, listRefresh, adapter,
					pullListView, 0);
		}

	}

	private void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * task的主要方法
	 */
	public abstract List<T> onDoInBackgroup();

}
