package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.task.Result;
import com.jallario.iGrabFirst.R;
import com.jallario.iGrabFirst.wxapi.WXEntryActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.user.UserRewardAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * My rewards (UserRewardActivity, from the me tab and after a grab): the lists by state, paging,
 * delete, activate through the WeChat stand-in. The helpers serve the other Reward tests too.
 */
public class RewardTest extends AppTest {

	private static int phones;

	/** Registers a new user through the app's calls and keeps it logged in. */
	static User newUser() throws Exception {
		String phone;
		do {
			// a phone of no user yet (the server outlives this class)
			phone = "1590009" + String.format("%04d", ++phones);
		} while (APIClient.regcode(phone, 1).getResult() != Result.RESULT_SUCCESS);
		APIClient.checkCode(phone, StubServer.lastSmsCode(phone));
		assertEquals(Result.RESULT_SUCCESS, APIClient.register(phone, "a12345", null).getResult());
		return login(phone, "a12345");
	}

	/** Grabs the event for the logged-in user: a reward waiting for its share. */
	static UserReward grab(String eventId) throws Exception {
		Result<UserReward> r = APIClient.grabEvent(eventId);
		assertEquals(r.getMsg(), Result.RESULT_SUCCESS, r.getResult());
		return r.getData();
	}

	/** Grabs the event and shares it: an unused reward. */
	static UserReward active(String eventId) throws Exception {
		UserReward r = grab(eventId);
		APIClient.activeReward(r.getId(), r.getCode());
		return r;
	}

	/** Grabs, shares and uses the event's reward. */
	static UserReward used(String eventId) throws Exception {
		UserReward r = active(eventId);
		APIClient.useReward(r.getId(), r.getCode());
		return r;
	}

	/** The app's start: the menu, once it knows its own version. */
	static MenuActivity menu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> CatchApplication.getCurrentVersion() != null);
		return menu;
	}

	/** Opens an entry of the me tab. */
	static <T extends FragmentActivity> T fromMeTab(int entry, Class<T> screen) {
		MenuActivity menu = menu();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		menu.findViewById(entry).performClick();
		return next(menu, screen);
	}

	/** Opens an event from the home tab's hot list. */
	static EventDetailActivity fromHome(MenuActivity menu, String eventId) {
		ListView hot = (ListView) menu.findViewById(R.id.hot_list);
		int[] position = { -1 };
		waitFor(() -> {
			for (int i = 0; hot.getAdapter() != null && i < hot.getAdapter().getCount(); i++)
				if (hot.getAdapter().getItem(i) instanceof Event && eventId.equals(((Event) hot.getAdapter().getItem(i)).getId()))
					position[0] = i;
			return position[0] >= 0;
		});
		hot.performItemClick(null, position[0], 0);
		EventDetailActivity detail = next(menu, EventDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.btn_catch).isEnabled());
		return detail;
	}

	/**
	 * Waits for the activity to start the given screen and runs it, as {@link #next} does, keeping
	 * its controller for the later steps of its life.
	 */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup();
	}

	static ListView list(FragmentActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list)).getActureListView();
	}

	/** Presses the ensure button of the screen's dialog fragment with the tag. */
	static void ensure(FragmentActivity screen, String tag) {
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
		waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
		dialog.getDialog().findViewById(R.id.btn_ensure).performClick();
	}

	/**
	 * The WeChat stand-in answers a share from the application's context: waits for it to start
	 * WXEntryActivity, then runs that screen.
	 */
	static void wechatAnswers() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WXEntryActivity.class.getName(), started[0].getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, started[0]).setup();
	}

	/** The rewards in the list, without its load-more row. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void theListsByState() throws Exception {
		newUser();
		grab("1");
		active("3");
		used("6");
		UserRewardActivity rewards = fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		ListView list = list(rewards);
		// newest first: used (not commented yet), unused, waiting for its share
		waitFor(() -> texts(list).matches("免费洗衣一件 \\| 有效期至\\S+ \\| 未评价 \\| 免费电影票两张 \\| 有效期至\\S+ \\| 未使用"
				+ " \\| 免费吃火锅双人套餐 \\| 剩余1\\d分钟 \\| 分享到朋友圈即可激活"));
		rewards.findViewById(R.id.unuse).performClick();
		waitFor(() -> texts(list).matches("免费电影票两张 .* 免费吃火锅双人套餐 .*") && !texts(list).contains("免费洗衣一件"));
		rewards.findViewById(R.id.comment).performClick();
		waitFor(() -> texts(list).matches("免费洗衣一件 [^免]*"));
		// a reward whose event is gone still makes a row
		UserRewardAdapter adapter = (UserRewardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		adapter.addItem(new UserReward());
		assertNotNull(adapter.getView(adapter.getCount() - 1, null, list));
	}

	@Test
	public void afterAGrabLaterGoesToMyRewards() throws Exception {
		newUser();
		EventDetailActivity detail = fromHome(menu(), "8");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		detail.findViewById(R.id.btn_catch).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserRewardActivity rewards = next(detail, UserRewardActivity.class);
		waitFor(() -> texts(list(rewards)).matches("爆米花套餐免费领 \\| 剩余1[45]分钟 \\| 分享到朋友圈即可激活"));
	}

	@Test
	public void morePagesLoadAtTheListsEnd() throws Exception {
		login("13800000002", "a12345");
		UserRewardActivity rewards = fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		ListView list = list(rewards);
		waitFor(() -> rows(list) == 10);
		// swipes up to the list's end, where the load-more row asks for the next page
		waitFor(() -> {
			list.scrollListBy(list.getHeight() / 2);
			return rows(list) == 12;
		});
	}

	@Test
	public void onlyAUsedRewardIsDeleted() throws Exception {
		newUser();
		active("8");
		used("6");
		UserRewardActivity rewards = fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		ListView list = list(rewards);
		waitFor(() -> rows(list) == 2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals("只能删除已使用或已过期的奖品", ShadowToast.getTextOfLatestToast());
		assertNull(rewards.getSupportFragmentManager().findFragmentByTag("delDialog"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ensure(rewards, "delDialog");
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("爆米花套餐免费领", texts(list).split(" \\| ")[0]);
		// the server's list agrees
		rewards.findViewById(R.id.all).performClick();
		waitFor(() -> rows(list) == 1 && texts(list).startsWith("爆米花套餐免费领"));
	}

	@Test
	public void aSharedRewardIsActivated() throws Exception {
		newUser();
		grab("1");
		UserRewardActivity rewards = fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		ListView list = list(rewards);
		waitFor(() -> texts(list).endsWith("分享到朋友圈即可激活"));
		list.performItemClick(null, 0, 0);
		assertEquals("分享到朋友圈即可激活", ShadowToast.getTextOfLatestToast());
		wechatAnswers();
		waitFor(() -> "激活成功，快去使用吧".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> texts(list).endsWith("未使用"));
	}
}
