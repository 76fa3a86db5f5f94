/*
 * Exercises the packets tab of MenuActivity and the screens it leads to, including grabbing
 * packets as a logged-in user. newUser registers a fresh phone through APIClient, and packetsTab
 * switches the menu to tab 1 and waits for shops. popup, pick and filter drive the filter popups,
 * while screen and text read what a screen shows. Tests chain screens with next, wait for
 * asynchronous loads with waitFor, and cross-check the interface against APIClient calls, so grab
 * counts and wallet contents are also verified on the server side.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.MutiPkgShopCategory;
import com.jallario.igisfirst.bean.PkgShop;
import com.jallario.igisfirst.bean.ShopPkgBean;
import com.jallario.igisfirst.fragment.home.PackageFragment;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The packets tab (shops with packets, their filters and paging, the cash packets), a shop's packet
 * events, one packet event and a multi-shop packet, with their grabs.
 */
public class PacketTest extends AppTest {

	/** Registers a new user through the app's calls (a fresh phone each time) and returns the phone. */
	static String newUser() throws Exception {
		while (true) {
			// A zero-padded random seven-digit suffix after a fixed four-digit prefix gives an
			// eleven-digit phone; 4521 becomes 13710004521.
			String phone = "1371" + String.format("%07d", (int) (Math.random() * 1e7));
			// Any result other than 1 draws another number; the loop has no bound, so it ends only
			// when some phone is accepted.
			if (APIClient.regcode(phone, 1).getResult() == 1) {
				// The code is read back from StubServer, so checkCode must come after regcode has
				// produced an SMS code for this phone.
				APIClient.checkCode(phone, StubServer.lastSmsCode(phone));
				// The password registered here is the one the tests later type on the login
				// screen.
				assertEquals(1, APIClient.register(phone, "a12345", null).getResult());
				return phone;
			}
		}
	}

	/** Opens the menu on the packets tab and waits for its first shops. */
	static PackageFragment packetsTab(MenuActivity menu) {
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		PackageFragment tab = (PackageFragment) menu.getSupportFragmentManager().findFragmentById(R.id.tab_package);
		ListView list = (ListView) tab.getView().findViewById(R.id.list);
		// Tests tap child 1, so waiting for more than one child makes sure that row exists.
		waitFor(() -> list.getChildCount() > 1);
		return tab;
	}

	/** The texts shown by the screen. */
	static String screen(Activity activity) {
		// texts joins the texts of the whole decor view, so checks can match substrings such as "a
		// | b" that span adjacent views.
		return texts(activity.getWindow().getDecorView());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown filter popup of the tab. */
	static PopupWindow popup() {
		// A one-element array lets the lambda keep the popup it found, since a captured local must
		// be effectively final.
		PopupWindow[] pop = new PopupWindow[1];
		// Robolectric reports only the latest popup, so this waits until one exists and is
		// showing; an earlier popup that was dismissed does not count.
		waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pop[0].isShowing());
		return pop[0];
	}

	/** Taps a row of one of the popup's two lists. */
	static void pick(PopupWindow pop, int listId, int position) {
		ListView list = (ListView) pop.getContentView().findViewById(listId);
		// With a null view, performItemClick still fires the list's item listener with the given
		// position and id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void packetsTabListsShopsAndCashPacketsThatOpenTheirScreens() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View tab = packetsTab(menu).getView();
		assertTrue(texts(tab).contains("猫咪咖啡馆 | 美食 | 中央商场 | 1个红包"));
		ListView list = (ListView) tab.findViewById(R.id.list);
		// The view, position and id passed together must all describe the same row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShopPkgEventListActivity shop = next(menu, ShopPkgEventListActivity.class);
		waitFor(() -> screen(shop).contains("猫咪咖啡馆"));

		// Switching to cash packets fills the grid and hides the shop list; both are checked
		// before the grid's first cell is tapped.
		tab.findViewById(R.id.cashPackageTitle).performClick();
		GridView grid = (GridView) tab.findViewById(R.id.mutiPkg);
		waitFor(() -> texts(tab).contains("￥20 | 新街口通用红包"));
		assertFalse(list.isShown());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MutiPkgEventDetailActivity muti = next(menu, MutiPkgEventDetailActivity.class);
		waitFor(() -> screen(muti).contains("新街口通用红包"));
	}

	/** Taps a filter label of the tab and a row of the popup's first list. */
	static void filter(View tab, int labelId, int position) {
		tab.findViewById(labelId).performClick();
		// Always picks from the popup's first list; two-level filters need a further pick on
		// R.id.list_condition.
		pick(popup(), R.id.list_menu, position);
	}

	@Test
	public void filtersNarrowTheShopList() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View tab = packetsTab(menu).getView();
		// category: 丽人
		filter(tab, R.id.tv_category, 3);
		// The wait checks both sides, a shop gone and another present, so the category filter is
		// known to have applied and not just to be loading.
		waitFor(() -> !texts(tab).contains("猫咪咖啡馆") && texts(tab).contains("美甲小屋"));
		// all categories again, then the business area 新街口 > 中央商场
		filter(tab, R.id.tv_category, 0);
		waitFor(() -> texts(tab).contains("猫咪咖啡馆"));
		filter(tab, R.id.tv_busniess, 1);
		// The area filter takes two picks: position 1 in the first list, then position 1 in the
		// condition list.
		pick(popup(), R.id.list_condition, 1);
		waitFor(() -> !texts(tab).contains("蜀香火锅") && texts(tab).contains("猫咪咖啡馆"));
		// all areas, sorted nearest first (the location stand-in is at 32.04, 118.78)
		filter(tab, R.id.tv_busniess, 0);
		waitFor(() -> texts(tab).contains("蜀香火锅"));
		// With the sort set to distance, the café's row must come directly before the hot-pot
		// shop's.
		filter(tab, R.id.tv_sort, 3);
		waitFor(() -> texts(tab).contains("猫咪咖啡馆 | 美食 | 中央商场 | 1个红包 | 蜀香火锅"));
		// The header labels mirror the current filter state: category and area back at their first
		// entries, the sort on the chosen option.
		assertTrue(texts(tab).startsWith("商家红包 | 现金红包 | 全部分类 | 全部商圈 | 离我最近"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// a city with eleven shops that have packets; pages hold ten
		CatchApplication.setCity(new Gson().fromJson("{id:'4',code:'sz',name:'苏州',state:2}", City.class));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView list = (ListView) packetsTab(menu).getView().findViewById(R.id.list);
		// With pages of ten, 11 is the first page plus one extra row; after the next page the
		// count reaches 12, and item 10 is the eleventh shop.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// scrolled to the last row, the footer comes into view
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("苏式面馆(11号店)", ((PkgShop) list.getAdapter().getItem(10)).getShopName());
	}

	@Test
	public void grabAShopPacketAfterLoggingInThenSeeTheShopOnTheMap() throws Exception {
		String phone = newUser();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView shops = (ListView) packetsTab(menu).getView().findViewById(R.id.list);
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		ShopPkgEventListActivity shop = next(menu, ShopPkgEventListActivity.class);
		waitFor(() -> screen(shop).contains("￥10 | 咖啡10元立减券 | 抢到起7日内有效！ | 领取"));
		ListView events = (ListView) shop.findViewById(R.id.list);
		events.performItemClick(events.getChildAt(0), 0, 0);
		ShopPkgEventDetailActivity detail = next(shop, ShopPkgEventDetailActivity.class);
		waitFor(() -> screen(detail).contains("￥10 | 咖啡10元立减券 | 满30元可用"));
		assertTrue(screen(detail).contains("仅限堂食。"));
		// The remaining count is read before any grab so it can be compared with the server
		// afterwards.
		int left = Integer.parseInt(text(detail, R.id.remainCount));

		// logged out: the login screen first
		detail.findViewById(R.id.isGet).performClick();
		LoginActivity login = next(detail, LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("a12345");
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes its screen on success; waiting for that keeps the second tap from running
		// before the login is done.
		waitFor(login::isFinishing);
		detail.findViewById(R.id.isGet).performClick();
		waitFor(() -> "已领取".equals(text(detail, R.id.isGet)));
		assertEquals("恭喜你抢到啦，请到我的红包列表里查看！", ShadowToast.getTextOfLatestToast());
		ShopPkgBean after = APIClient.getShopPkgEventDetail("2").getData();
		// The server's remaining count, total minus won, must be one lower than the screen showed;
		// 5 shown means 4 afterwards.
		assertEquals(left - 1, after.getTotalPacket() - after.getWinnerPacket());

		detail.findViewById(R.id.shopDistance).performClick();
		MapDetailActivity map = next(detail, MapDetailActivity.class);
		assertTrue(screen(map).contains("猫咪咖啡馆 | 中山南路49号中央商场5楼"));
		// The map camera centres on the shop's latitude, compared within 1e-9.
		assertEquals(32.0395, ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void aSecondGrabOfTheSamePacketIsRefused() throws Exception {
		login(newUser(), "a12345");
		// The detail screen is built directly from the bundle for packet "1", without passing
		// through the tab.
		ShopPkgEventDetailActivity detail = Robolectric.buildActivity(ShopPkgEventDetailActivity.class,
				new Intent().putExtras(ShopPkgEventDetailActivity.getBundle("1"))).setup().get();
		waitFor(() -> screen(detail).contains("火锅50元代金券"));
		detail.findViewById(R.id.isGet).performClick();
		waitFor(() -> "已领取".equals(text(detail, R.id.isGet)));
		// again on the same screen: the server refuses
		detail.findViewById(R.id.isGet).performClick();
		// The second tap on the same screen reaches the server, whose refusal appears as a toast.
		waitFor(() -> "已领过,请到我的红包中查看".equals(ShadowToast.getTextOfLatestToast()));
		// the screen opened again knows it is taken
		ShadowToast.reset();
		ShopPkgEventDetailActivity again = Robolectric.buildActivity(ShopPkgEventDetailActivity.class,
				detail.getIntent()).setup().get();
		// The reopened screen's button shows a different label than just after grabbing; its tap's
		// toast is checked without waiting, so it appears synchronously.
		waitFor(() -> "已领".equals(text(again, R.id.isGet)));
		again.findViewById(R.id.isGet).performClick();
		assertEquals("已领过,请到我的红包中查看", ShadowToast.getTextOfLatestToast());
		// Only one packet reached the wallet despite the repeated taps.
		assertEquals(1, APIClient.getUserPkgList(1, "").getData().getTotal());
		// a packet the server no longer knows is reported, not shown
		Robolectric.buildActivity(ShopPkgEventDetailActivity.class,
				new Intent().putExtras(ShopPkgEventDetailActivity.getBundle("999"))).setup();
		// Unknown ids toast differently on the two screens: the multi-shop screen reports a
		// network error instead.
		waitFor(() -> "红包活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(MutiPkgEventDetailActivity.class,
				new Intent().putExtras(MutiPkgEventDetailActivity.getBundle("999"))).setup();
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void grabAMultiShopPacketAndBrowseItsShopsByCategory() throws Exception {
		login(newUser(), "a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View tab = packetsTab(menu).getView();
		tab.findViewById(R.id.cashPackageTitle).performClick();
		GridView grid = (GridView) tab.findViewById(R.id.mutiPkg);
		waitFor(() -> texts(tab).contains("新街口通用红包"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MutiPkgEventDetailActivity muti = next(menu, MutiPkgEventDetailActivity.class);
		waitFor(() -> screen(muti).contains("蜀香火锅(新街口店) | 猫咪咖啡馆 | 星光影城(德基店)"));
		assertTrue(screen(muti).contains("￥20 | 新街口通用红包 | 满100元可用"));
		assertTrue(screen(muti).contains("以上任一商家可用。"));

		// the categories: 全部(3), 美食(2), 休闲娱乐(1)
		muti.findViewById(R.id.category).performClick();
		GridView categories = (GridView) muti.findViewById(R.id.categoryGrid);
		waitFor(() -> texts(categories).contains("美食(2)"));
		// The test does not rely on the order of the categories, so the food category's index is
		// found by name; the wait above makes sure it is present.
		int food = 0;
		while (!"美食".equals(((MutiPkgShopCategory) categories.getAdapter().getItem(food)).getName())) {
			food++;
		}
		categories.performItemClick(null, food, food);
		// Choosing the category narrows the shop list and relabels the category button.
		waitFor(() -> !screen(muti).contains("星光影城") && screen(muti).contains("蜀香火锅(新街口店) | 猫咪咖啡馆"));
		assertEquals("美食", text(muti, R.id.category));

		muti.findViewById(R.id.isGet).performClick();
		waitFor(() -> "已领取".equals(text(muti, R.id.isGet)));
		// The list fetched with "1" has the grabbed multi-shop packet first.
		assertEquals("新街口通用红包", APIClient.getUserPkgList(1, "1").getData().getList().get(0).getPacketName());
	}
}
