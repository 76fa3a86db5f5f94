/*
 * Drives the menu's home tab, the city list and the splash screen through Robolectric. Banners and
 * recommendation ads are tapped and the started intents checked. A city is chosen and the home tab
 * reloads. Location fixes in closed and open cities are handled, and the full-screen ad is
 * fetched, then shown on the next start. The helpers read started intents from the menu's shadow
 * right after each click, so every click checked that way must start its screen synchronously.
 * Tests that replace the static CatchApplication.mLocation restore it in finally, so later tests
 * see the original fix.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.FreeEventListActivity;
import com.jallario.igisfirst.fragment.home.SearchListActivity;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.signup.SignUpListActivity;
import com.jallario.igisfirst.topic.TopicDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tab, choosing a city and the full-screen ad. */
public class HomeTest extends AppTest {

	private static MenuActivity menu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View home = menu.findViewById(R.id.tab_catch);
		// The home tab counts as ready once 剩余 appears, after the hot events have rendered.
		waitFor(() -> texts(home).contains("剩余"));
		return menu;
	}

	/** The class of the screen that the view's click starts. */
	private static String opened(MenuActivity menu, View view) {
		view.performClick();
		// Reading the next intent takes it off the queue, so each click is checked against its own
		// intent. If the click started nothing, the intent is null and getComponent throws.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	/** Shows the banner at the position of the menu's home tab and taps it, which must be the ad of that id. */
	static void tapBanner(MenuActivity menu, int position, String id) {
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		// The adapter must hold the position and the pager must have pages before setCurrentItem.
		// Idling the main looper then lays out the pages around the new item.
		waitFor(() -> pager.getAdapter().getCount() > position && pager.getChildCount() > 0);
		pager.setCurrentItem(position, false);
		ShadowLooper.idleMainLooper();
		View page = null;
		// The pager keeps only the pages near the current item as children, in no fixed order, so
		// the page is found by the Advertisement in its tag. A missing id fails with the id as its
		// message.
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (id.equals(((Advertisement) pager.getChildAt(c).getTag()).getId())) {
				page = pager.getChildAt(c);
			}
		}
		assertNotNull(id, page);
		page.performClick();
	}

	@Test
	public void bannersAndRecommendationsOpenWhatTheirLinksSay() {
		MenuActivity menu = menu();
		View home = menu.findViewById(R.id.tab_catch);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		Class<?>[] banners = { LoginActivity.class, EventDetailActivity.class, SignUpEventDetailActivity.class,
				TopicDetailActivity.class, ShopDetailActivity.class, ShopPkgEventDetailActivity.class,
				MutiPkgEventDetailActivity.class, ShopPkgEventListActivity.class, UrlGetActivity.class };
		assertEquals(banners.length, pager.getAdapter().getCount());
		for (int i = 0; i < banners.length; i++) {
			// Ad ids run from 1 to 9 in the pager's order, each opening the screen at the same
			// index; e.g. position 0 is ad 1 and opens LoginActivity.
			tapBanner(menu, i, String.valueOf(i + 1));
			assertEquals(banners[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// the recommendation rows: two rows of ads
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.recyclerViewContainer);
		assertEquals("精选推荐", ((TextView) rows.getChildAt(0)).getText().toString());
		RecyclerView first = (RecyclerView) rows.getChildAt(1);
		assertEquals(FreeEventListActivity.class.getName(), opened(menu, first.getChildAt(0)));
		assertEquals(SignUpListActivity.class.getName(), opened(menu, first.getChildAt(1)));
		RecyclerView second = (RecyclerView) rows.getChildAt(3);
		second.getChildAt(0).performClick();
		// The second row's first two ads start a screen with type 1 and type 0 in the extras. The
		// default of -1 makes a missing extra fail.
		assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra("type", -1));
		second.getChildAt(1).performClick();
		assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra("type", -1));
		// the third, scrolled into sight, switches to the shop tab
		second.scrollToPosition(2);
		// The third ad starts outside the visible area, so it needs a view holder after the scroll
		// before it can be clicked. Its click starts no screen and instead switches the menu to
		// the tab tagged 2.
		waitFor(() -> second.findViewHolderForAdapterPosition(2) != null);
		second.findViewHolderForAdapterPosition(2).itemView.performClick();
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		waitFor(() -> "2".equals(tabs.getCurrentTabTag()));
	}

	@Test
	public void hotRowOpensItsEventAndMoreFreeTheList() {
		MenuActivity menu = menu();
		View home = menu.findViewById(R.id.tab_catch);
		// the counting list lies over the hot list: a tap opens its row's event
		ListView counting = (ListView) home.findViewById(R.id.hot_counting_list);
		counting.getChildAt(0).performClick();
		Intent event = shadowOf(menu).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
		// The id in the intent is compared with the row's own Event, so the click must pass that
		// row's event, not some other.
		assertEquals(((Event) counting.getAdapter().getItem(0)).getId(), ((Event) event.getSerializableExtra("event")).getId());
		assertEquals(FreeEventListActivity.class.getName(), opened(menu, home.findViewById(R.id.btn_more_free)));
		assertEquals(SearchListActivity.class.getName(), opened(menu, home.findViewById(R.id.search)));
	}

	@Test
	public void categoryTileOpensTheFreeEventsOfItsCategory() {
		MenuActivity menu = menu();
		GridView grid = (GridView) menu.findViewById(R.id.tab_catch).findViewById(R.id.grid_catch);
		// the shop tab loads the filters at the start
		waitFor(() -> CatchApplication.getCategorySearch() != null);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FreeEventListActivity list = next(menu, FreeEventListActivity.class);
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("免费吃火锅双人套餐"));
		// Tile 0 sets the first category, so the list keeps the butterfly event and drops the
		// film-ticket one.
		assertEquals("美食", ((TextView) list.findViewById(R.id.tv_category)).getText().toString());
		String shown = texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("捉蝴蝶赢拿铁"));
		assertTrue(shown, !shown.contains("免费电影票两张"));
		list.finish();

		// the sort tile: nearest first, the event of 猫咪咖啡馆 before that of 蜀香火锅
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		FreeEventListActivity sorted = next(menu, FreeEventListActivity.class);
		waitFor(() -> texts(sorted.getWindow().getDecorView()).contains("免费吃火锅双人套餐"));
		assertEquals("离我最近", ((TextView) sorted.findViewById(R.id.tv_sort)).getText().toString());
		shown = texts(sorted.getWindow().getDecorView());
		// Order is checked by where each title first appears in the joined texts of the screen.
		assertTrue(shown, shown.indexOf("捉蝴蝶赢拿铁") < shown.indexOf("免费吃火锅双人套餐"));
	}

	/** Picks the open city of that name in the city list and hands its result back to the menu. */
	private static void choose(MenuActivity menu, Intent started, String name) {
		// The city list is built from the exact intent the menu started, so the result can be
		// handed back to that request.
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, started).setup().get();
		ListView hot = (ListView) cities.findViewById(R.id.hot_list);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		// Every row with that name is clicked; the loop does not stop at the first. The click must
		// finish the screen, as checked below.
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if (((City) hot.getAdapter().getItem(i)).getName().equals(name)) {
				hot.performItemClick(hot.getChildAt(i), i, i);
			}
		}
		assertTrue(cities.isFinishing());
		// Robolectric does not deliver results by itself. receiveResult gives the menu the city
		// list's result code for the original request, with no data intent.
		shadowOf(menu).receiveResult(started, shadowOf(cities).getResultCode(), null);
	}

	@Test
	public void choosingACityReloadsTheHomeTab() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		View home = menu.findViewById(R.id.tab_catch);
		waitFor(() -> texts(home).contains("免费吃火锅双人套餐"));
		home.findViewById(R.id.btn_city).performClick();
		Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());
		// The menu is paused and stopped while the city list runs, then restarted and resumed
		// after the result, the order a returning result takes. The reload is expected after
		// resume.
		controller.pause().stop();
		choose(menu, started, "上海");
		controller.restart().start().resume();
		// Choosing 上海 sets the app's city to id 2, and the home tab then shows only that city's
		// events.
		assertEquals("2", CatchApplication.getCity().getId());
		waitFor(() -> texts(home).contains("免费尝桂花糖藕"));
		assertEquals("上海", ((TextView) home.findViewById(R.id.btn_city)).getText().toString());
		assertTrue(!texts(home).contains("免费吃火锅双人套餐"));
		// the city's own banners: its shop ad opens its shop
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		// The chosen city has two banners. Ad 31 at position 0 opens a screen with shop id 7.
		tapBanner(menu, 0, "31");
		assertEquals("7", shadowOf(menu).getNextStartedActivity().getStringExtra("shop_id"));
	}

	@Test
	public void aLocationWithNoServiceAsksForACity() throws Exception {
		// the splash has cached the cities; the fix is in a city not served yet
		CatchApplication.setCacheCitys(APIClient.getCity().getData().getList());
		// The current fix is kept so finally can restore it. The new fix is in 杭州市, a city not in
		// the cached list.
		AMapLocation before = CatchApplication.mLocation;
		AMapLocation fix = new AMapLocation("lbs");
		fix.setCity("杭州市");
		CatchApplication.mLocation = fix;
		try {
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			// The prompt is raised during setup, so it is read without waiting.
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("抱歉，当前城市尚未开通服务", shadowOf(prompt).getMessage().toString());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] started = new Intent[1];
			// The positive button starts the city list. Polling keeps the intent that ended the
			// wait, and choose replies to it.
			waitFor(() -> (started[0] = shadowOf(menu).getNextStartedActivity()) != null);
			choose(menu, started[0], "上海");
			waitFor(() -> texts(menu.findViewById(R.id.tab_catch)).contains("免费尝桂花糖藕"));
		} finally {
			CatchApplication.mLocation = before;
		}
	}

	@Test
	public void aTapOnTheLocatedCityChoosesItWhenItIsOpen() {
		AMapLocation before = CatchApplication.mLocation;
		try {
			AMapLocation fix = new AMapLocation("lbs");
			fix.setCity("杭州市");
			CatchApplication.mLocation = fix;
			CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
			ListView hot = (ListView) cities.findViewById(R.id.hot_list);
			waitFor(() -> hot.getAdapter().getCount() > 0);
			// 杭州 is not open yet
			cities.findViewById(R.id.cityName).performClick();
			assertEquals("当前城市暂无活动", ShadowToast.getTextOfLatestToast());
			assertTrue(!cities.isFinishing());
			// The same fix object is changed in place. Its name ends in 市 while the list's name
			// does not, and the tap must still choose 上海, id 2.
			fix.setCity("上海市");
			cities.findViewById(R.id.cityName).performClick();
			assertTrue(cities.isFinishing());
			// The screen finishes with result code 1, which choose forwards to the menu in the
			// other tests.
			assertEquals(1, shadowOf(cities).getResultCode());
			assertEquals("2", CatchApplication.getCity().getId());
		} finally {
			CatchApplication.mLocation = before;
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theMenuFetchesTheFullAdAndTheNextStartShowsIt() {
		Robolectric.buildActivity(MenuActivity.class).setup();
		// the ad that fits the screen (720x1280 at this density)
		waitFor(() -> CatchApplication.getFullAdUrl().endsWith("/img/ad-icon-21.png"));
		// With setFirst(false) the splash runs as a later start, the case that shows the stored
		// ad.
		CatchApplication.setFirst(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView picture = (ImageView) splash.findViewById(R.id.iv_splash);
		waitFor(() -> picture.getDrawable() != null);
		// getCreatedFromResId is -1 for a drawable not made from a resource, so the picture is the
		// fetched ad rather than one packaged with the app.
		assertEquals(-1, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
