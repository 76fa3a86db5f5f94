/*
 * Covers the list screens reached from the home tab. These are the free event list with its
 * category, area and sort filters and its paging, the recommendation lists shown in
 * PullListActivity, the liked and guessed lists, and a theme's detail. titles turns a ListView's
 * rows into names, and expect compares their joined form, such as "[A, B]", so each check covers
 * both which rows appear and their order. Filter choices reuse HomeSearchTest.pick, which works on
 * the popup that a filter label opens.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Topic;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.FreeEventListActivity;
import com.jallario.igisfirst.fragment.home.GuessLikeListActivity;
import com.jallario.igisfirst.topic.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The event lists: free events with filters and paging, pre-events, liked and guessed events, themes. */
public class HomeListTest extends AppTest {

	/** The titles (or theme names) of the list's rows. */
	private static List<String> titles(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		// A null adapter gives an empty list instead of a NullPointerException, because the lists
		// fill asynchronously; null items are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null) {
				// Every non-null item that is not a Topic is cast to Event, so a row of another
				// type would throw ClassCastException.
				names.add(item instanceof Topic ? ((Topic) item).getThemeName() : ((Event) item).getTitle());
			}
		}
		return names;
	}

	/** Waits until the list holds rows of these titles, in this order. */
	private static void expect(ListView list, String titles) {
		// shown keeps the last rendering the condition computed. When waitFor gives up with an
		// AssertionError, the rethrown error then names what the list held.
		String[] shown = new String[1];
		try {
			waitFor(() -> titles.equals(shown[0] = titles(list).toString()));
		} catch (AssertionError e) {
			throw new AssertionError("shown: " + shown[0]);
		}
	}

	private static ListView pullList(Activity screen) {
		// getActureListView returns the inner ListView; the rows and the adapter live there, not
		// on the pull-to-refresh wrapper.
		return ((PullToRefreshListView) screen.findViewById(R.id.list)).getActureListView();
	}

	private static String label(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the row and returns the screen it starts. */
	private static Intent open(Activity screen, ListView list, int position) {
		// getChildAt takes a child index, so the adapter position is offset by the first visible
		// position; e.g. position 3 with row 1 first visible clicks child 2. The position doubles
		// as the id. The intent is read right after the click, so the click must start the screen
		// synchronously.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The menu, once its home tab shows the hot events. */
	private static MenuActivity menu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The home tab is ready once the text 剩余 appears in it, which happens after the hot events
		// render.
		waitFor(() -> texts(menu.findViewById(R.id.tab_catch)).contains("剩余"));
		return menu;
	}

	/** Opens the list of an ad of the home tab's second recommendation row (themes, pre-events). */
	private static PullListActivity recommended(MenuActivity menu, int ad) {
		ViewGroup rows = (ViewGroup) menu.findViewById(R.id.recyclerViewContainer);
		((RecyclerView) rows.getChildAt(3)).getChildAt(ad).performClick();
		return next(menu, PullListActivity.class);
	}

	@Test
	public void freeEventFiltersNarrowTheList() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.btn_more_free).performClick();
		FreeEventListActivity free = next(menu, FreeEventListActivity.class);
		ListView list = pullList(free);
		// The unfiltered list in its default order; each later expect checks which rows remain and
		// in what order.
		expect(list, "[免费吃火锅双人套餐, 捉蝴蝶赢拿铁, 免费电影票两张, KTV欢唱3小时, 免费洗衣一件, 招牌毛肚免费尝, 爆米花套餐免费领]");
		HomeSearchTest.pick(free, R.id.tv_category, "美食");
		expect(list, "[免费吃火锅双人套餐, 捉蝴蝶赢拿铁, 招牌毛肚免费尝]");
		// The first pick selects a top entry and the second one under it; the label then joins
		// both names with +.
		HomeSearchTest.pick(free, R.id.tv_busniess, "新街口");
		HomeSearchTest.pick(free, R.id.tv_busniess, "德基广场");
		expect(list, "[免费吃火锅双人套餐, 招牌毛肚免费尝]");
		HomeSearchTest.pick(free, R.id.tv_sort, "最新发布");
		// Switching the sort to latest reverses the two remaining rows.
		expect(list, "[招牌毛肚免费尝, 免费吃火锅双人套餐]");
		assertEquals("美食", label(free, R.id.tv_category));
		assertEquals("新街口+德基广场", label(free, R.id.tv_busniess));
		assertEquals("最新发布", label(free, R.id.tv_sort));
		// Resetting only the category keeps the area and sort choices, so more rows return but
		// still in latest-first order.
		HomeSearchTest.pick(free, R.id.tv_category, "全部分类");
		expect(list, "[招牌毛肚免费尝, 免费电影票两张, 爆米花套餐免费领, 免费吃火锅双人套餐]");

		Intent event = open(free, list, 0);
		assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
		// Row 0 after the last filters is the event with id 7, passed whole as a Serializable
		// extra.
		assertEquals("7", ((Event) event.getSerializableExtra("event")).getId());
	}

	@Test
	public void freeEventListLoadsTheNextPageAtItsEnd() throws Exception {
		// a city with more events than a page
		for (City city : APIClient.getCity().getData().getList()) {
			if (city.getName().equals("上海")) {
				// The city is set before the menu is built so the free list loads that city's
				// events. If no city had that name, the default city would stay and the size waits
				// would fail.
				CatchApplication.setCity(city);
			}
		}
		MenuActivity menu = menu();
		menu.findViewById(R.id.btn_more_free).performClick();
		FreeEventListActivity free = next(menu, FreeEventListActivity.class);
		ListView list = pullList(free);
		// the first page, then the rest once the list shows its end
		waitFor(() -> titles(list).size() >= 10);
		list.setSelection(9);
		waitFor(() -> titles(list).size() == 11);
		assertEquals("免费尝桂花糖藕", titles(list).get(10));
	}

	@Test
	public void preLikedAndGuessedEventsOpenTheirEvents() {
		MenuActivity menu = menu();
		PullListActivity pre = recommended(menu, 1);
		// The pre-event list holds just the KTV event, which opens with id 4.
		expect(pullList(pre), "[KTV欢唱3小时]");
		assertEquals("4", ((Event) open(pre, pullList(pre), 0).getSerializableExtra("event")).getId());

		// liked events (type 2: no screen opens this list now)
		Intent liked = new Intent(RuntimeEnvironment.getApplication(), PullListActivity.class).putExtra("type", 2);
		PullListActivity like = Robolectric.buildActivity(PullListActivity.class, liked).setup().get();
		// Only non-emptiness is checked here, then that row 0 opens an event detail.
		waitFor(() -> !titles(pullList(like)).isEmpty());
		assertEquals(EventDetailActivity.class.getName(), open(like, pullList(like), 0).getComponent().getClassName());

		// guess-you-like: the find tab
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		menu.findViewById(R.id.like).performClick();
		GuessLikeListActivity guess = next(menu, GuessLikeListActivity.class);
		ListView guessed = (ListView) guess.findViewById(R.id.list);
		waitFor(() -> !titles(guessed).isEmpty());
		assertEquals(EventDetailActivity.class.getName(), open(guess, guessed, 0).getComponent().getClassName());
	}

	@Test
	public void themesOpenATheme() {
		PullListActivity themes = recommended(menu(), 0);
		expect(pullList(themes), "[吃货专场, 周末去哪儿]");
		pullList(themes).performItemClick(pullList(themes).getChildAt(0), 0, 0);
		TopicDetailActivity theme = next(themes, TopicDetailActivity.class);
		// The title view showing the theme name marks the theme's content as loaded.
		waitFor(() -> "吃货专场".equals(label(theme, R.id.title)));
		// the theme's events follow the header picture
		ListView events = (ListView) theme.findViewById(R.id.event_list);
		// The header row is left out of titles, since it carries no item.
		expect(events, "[免费吃火锅双人套餐, 捉蝴蝶赢拿铁, 招牌毛肚免费尝]");
		// With the header at position 0, position 1 is the first event, the hot-pot event of id 1.
		Intent event = open(theme, events, 1);
		assertEquals("1", ((Event) event.getSerializableExtra("event")).getId());
	}
}
