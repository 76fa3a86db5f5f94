/*
 * Tests the find tab. Each of its four entries starts the expected screen, and the newest talent
 * show's badge hides after a pause and resume. A city without shows never shows the badge.
 * assertOpens reads each started intent off the menu's shadow without running the screen.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.fragment.home.GuessLikeListActivity;
import com.jallario.igisfirst.map.MapModelActivity;
import com.jallario.igisfirst.show.ShowListActivity;
import com.jallario.igisfirst.turntable.ReturnAbleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** The find tab: its four entries and the badge of the newest talent show. */
public class ShopFindTest extends AppTest {

	@Test
	public void theFindTabOpensItsScreensAndBadgesTheNewestShowOnce() {
		// The controller is kept so the menu can later be paused and resumed.
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		View tab = menu.findViewById(R.id.tab_find);
		// The badge's picture shows once the newest show has loaded. The entry checks start only
		// after that.
		waitFor(() -> tab.findViewById(R.id.pic).isShown());

		assertOpens(menu, tab.findViewById(R.id.lucky_wheel), ReturnAbleActivity.class);
		assertOpens(menu, tab.findViewById(R.id.darenxiu), ShowListActivity.class);
		assertOpens(menu, tab.findViewById(R.id.near_shop), MapModelActivity.class);
		assertOpens(menu, tab.findViewById(R.id.like), GuessLikeListActivity.class);

		// back on the menu, the show has been seen
		controller.pause().resume();
		waitFor(() -> !tab.findViewById(R.id.pic).isShown());
		assertFalse(tab.findViewById(R.id.point).isShown());
	}

	@Test
	public void aCityWithoutShowsStartsWithoutABadge() {
		// The city is set before the menu is built, so the start loads this city's data. Gson's
		// default leniency accepts the single quotes.
		CatchApplication.setCity(new Gson().fromJson("{'id':'2','code':'sh','name':'上海','state':2}", City.class));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		View tab = menu.findViewById(R.id.tab_find);
		// every answer of the start, the shows' included, has come
		settle();
		// With every answer in, a hidden picture means there is no badge, not just one still
		// loading.
		assertFalse(tab.findViewById(R.id.pic).isShown());
	}

	private static void assertOpens(Activity menu, View entry, Class<? extends Activity> screen) {
		entry.performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// its own click started.
		assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
