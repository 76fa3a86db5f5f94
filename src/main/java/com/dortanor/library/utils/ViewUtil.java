/*
 * Runs each list load in two calls that share one RefreshInfo. An onPre… call before the request
 * sets the page. The matching on…Complete call afterwards fills the adapter and sets the footer.
 * The pull-to-refresh variants pass the footer to the view; the plain ListView variants show or
 * hide a ListFooterView. The connection and SD card checks stand on their own.
 */
package com.dortanor.library.utils;

import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.ListFooterView;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshGridView;
import com.dortanor.library.pullrefresh.PullToRefreshListView;

/**
 * Device checks and the paging rule of the list tasks. Before a load, a refresh goes back to
 * page 1 and a load-more moves to the next page. After it, a refresh empties the adapter first,
 * the page's items are appended, the load-more footer shows only when the page was full, and a
 * failed load-more (no data) steps back to the page it came from.
 */
public class ViewUtil {

	public static boolean isNetConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void onPreLoadingListData(RefreshInfo info, PullToRefreshListView listView,
			BaseListAdapter adapter) {
		nextPage(info);
	}

	public static void onPreLoadingListData(RefreshInfo info, ListView listView,
			ListFooterView footerView) {
		nextPage(info);
		// A refresh leaves the footer as it is; only a load-more switches it to its loading state.
		if (!info.refresh && footerView != null) {
			footerView.showLoading();
		}
	}

	public static void onPreLoadingGridData(RefreshInfo info, PullToRefreshGridView gridView,
			BaseListAdapter adapter) {
		nextPage(info);
	}

	/**
	 * @param noDataResId a message shown when a refresh leaves the list empty, or 0 for none
	 */
	public static <T> void onListDataComplete(Context context, List<T> data, RefreshInfo info,
			BaseListAdapter adapter, PullToRefreshListView listView, int noDataResId) {
		onPullDataComplete(context, data, info, adapter, listView, noDataResId);
	}

	public static <T> void onListDataComplete(Context context, List<T> data, RefreshInfo info,
			BaseListAdapter adapter, ListView listView, ListFooterView footerView,
			int noDataResId) {
		fillAdapter(context, data, info, adapter, noDataResId);
		if (footerView != null) {
			footerView.showNormal();
			// GONE hides the footer without taking space when no further page is expected.
			footerView.setVisibility(info.hasFooter ? View.VISIBLE : View.GONE);
		}
	}

	public static <T> void onGridDataComplete(Context context, List<T> data, RefreshInfo info,
			BaseListAdapter adapter, PullToRefreshGridView gridView, int noDataResId) {
		onPullDataComplete(context, data, info, adapter, gridView, noDataResId);
	}

	private static <T> void onPullDataComplete(Context context, List<T> data, RefreshInfo info,
			BaseListAdapter adapter, PullToRefreshBase<?> view, int noDataResId) {
		fillAdapter(context, data, info, adapter, noDataResId);
		// onRefreshComplete ends the pull indicator for a refresh and a load-more alike.
		view.onRefreshComplete();
		view.setFooterShown(info.hasFooter);
	}

	private static void nextPage(RefreshInfo info) {
		if (info.refresh) {
			// A refresh always restarts at page 1, whatever page was reached.
			info.page = 1;
		} else {
			// The page moves forward before the request; fillAdapter undoes this when the
			// load-more brings no data.
			info.page++;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void fillAdapter(Context context, List<T> data, RefreshInfo info,
			BaseListAdapter adapter, int noDataResId) {
		if (info.refresh) {
			// Clearing comes before the null check, so a failed refresh leaves the list empty and
			// may show the no-data toast.
			adapter.clear();
		}
		if (data != null) {
			adapter.addAll(data);
			// Example: with getAvgpage() at 10, a page of 10 keeps the footer, while 7 or 0 items
			// hide it as the last page.
			info.hasFooter = data.size() >= info.getAvgpage();
		} else if (info.refresh) {
			info.hasFooter = false;
		} else {
			// The page was not loaded, so the next load-more asks for it again.
			info.page--;
		}
		adapter.notifyDataSetChanged();
		// The toast follows only a refresh; an empty load-more shows nothing.
		if (info.refresh && noDataResId > 0 && adapter.getCount() == 0) {
			Toast.makeText(context, noDataResId, Toast.LENGTH_SHORT).show();
		}
	}
}
