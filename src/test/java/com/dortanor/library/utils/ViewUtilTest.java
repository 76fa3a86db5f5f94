package com.dortanor.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.pullrefresh.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilTest {
	private Context context;
	private PullToRefreshListView listView;
	private BaseListAdapter<String> adapter;
	private RefreshInfo info;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		listView = new PullToRefreshListView(context, null);
		adapter = new BaseListAdapter<String>(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new TextView(context);
			}
		};
		listView.setAdapter(adapter);
		info = new RefreshInfo();
		info.setAvgpage(2);
	}

	@Test
	public void refreshStartsAtPageOneAndLoadMoreAppendsTheNextPage() {
		load(true, Arrays.asList("old1", "old2"));
		load(false, Arrays.asList("b1", "b2"));
		assertEquals(2, info.page);
		assertEquals(Arrays.asList("old1", "old2", "b1", "b2"), adapter.getList());

		load(true, Arrays.asList("a1"));
		assertEquals(1, info.page);
		assertEquals(Arrays.asList("a1"), adapter.getList());
	}

	@Test
	public void footerShowsOnlyAfterAFullPage() {
		load(true, Arrays.asList("a1", "a2"));
		assertTrue(info.hasFooter);

		load(false, Arrays.asList("b1"));
		assertFalse(info.hasFooter);
	}

	@Test
	public void failedLoadMoreStepsBackAPage() {
		load(true, Arrays.asList("a1", "a2"));
		load(false, null);

		assertEquals(1, info.page);
		assertEquals(Arrays.asList("a1", "a2"), adapter.getList());
		assertTrue(info.hasFooter);
	}

	/** One list task: the pre-step, then the completion with {@code data} (null: failed). */
	private void load(boolean refresh, List<String> data) {
		info.refresh = refresh;
		ViewUtil.onPreLoadingListData(info, listView, adapter);
		ViewUtil.onListDataComplete(context, data == null ? null : new ArrayList<String>(data),
				info, adapter, listView, 0);
	}
}
