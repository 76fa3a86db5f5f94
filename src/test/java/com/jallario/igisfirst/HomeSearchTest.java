/*
 * Drives SearchListActivity, opened from the home tab, through hot keywords, a typed keyword, the
 * category, area and sort filters, and the screens that result rows and map markers start. Results
 * sit in an ExpandableListView whose groups are SearchResult shops and whose children are their
 * offers. expect compares the group names as one ordered string. row turns a group and child pair
 * into the on-screen view. pick is shared with HomeListTest, which uses the same popup filters.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.SearchResult;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.fragment.home.SearchListActivity;
import com.jallario.igisfirst.map.SearchModelActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search from the home tab: hot keywords, a typed keyword, the filters and the results. */
public class HomeSearchTest extends AppTest {

	private static SearchListActivity search() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.tab_catch).findViewById(R.id.search).performClick();
		SearchListActivity search = next(menu, SearchListActivity.class);
		GridView keys = (GridView) search.findViewById(R.id.gridview);
		// Six hot keywords in the grid mark the screen as loaded; clicking a keyword earlier would
		// find no child view.
		waitFor(() -> keys.getAdapter().getCount() == 6);
		return search;
	}

	/** Waits until the results are these shops, in this order. */
	private static void expect(SearchListActivity search, String shops) {
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.list);
		String[] shown = new String[1];
		try {
			waitFor(() -> {
				List<String> names = new ArrayList<String>();
				// The adapter is read again on each poll because a new search replaces the groups
				// asynchronously.
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
					names.add(((SearchResult) list.getExpandableListAdapter().getGroup(i)).getName());
				}
				return shops.equals(shown[0] = names.toString());
			});
		} catch (AssertionError e) {
			throw new AssertionError("shown: " + shown[0]);
		}
	}

	private static void type(SearchListActivity search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.search);
		box.setText(keyword);
		// Setting the text alone is not enough; the search action on the editor runs the search.
		// With an empty keyword the search brings back every shop, as the filter test relies on.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Opens a filter and picks the entry of that name (a top entry, or one under the last top entry picked). */
	static void pick(Activity screen, int filter, String name) {
		screen.findViewById(filter).performClick();
		// The popup is the latest one recorded by the application's shadow, so the filter click
		// must open it synchronously.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// list_menu is searched before list_condition, and the first match wins. A name found in
		// both lists therefore picks the top entry.
		for (int id : new int[] { R.id.list_menu, R.id.list_condition }) {
			ListView list = (ListView) pop.getContentView().findViewById(id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (((Condition) list.getAdapter().getItem(i)).getName().equals(name)) {
					// A null view is passed, with i as both the position and the id given to the
					// list's item listener.
					list.performItemClick(null, i, i);
					return;
				}
			}
		}
		throw new AssertionError("no filter entry " + name);
	}

	/** The view of a row of the result list: a group, or a child when child is not -1. */
	private static View row(ExpandableListView list, int group, int child) {
		// A packed position encodes the group and child. getFlatListPosition maps it to a row
		// index that counts expanded children, e.g. child 0 of an expanded group 0 is flat
		// position 1. Subtracting the first visible position gives the index for getChildAt.
		long packed = child == -1 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child);
		return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
	}

	@Test
	public void keywordsFindShopsAndTheirOffersOpen() {
		SearchListActivity search = search();
		// a hot keyword
		GridView keys = (GridView) search.findViewById(R.id.gridview);
		keys.performItemClick(keys.getChildAt(0), 0, 0);
		// The first hot keyword matches a single shop.
		expect(search, "[蜀香火锅(新街口店)]");
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.list);
		// the shop's first offer opens its event; "more" and the shop row open the shop
		View offer = row(list, 0, 0);
		// The offer opens its event with the id as the String extra event_id, unlike the lists,
		// which pass the whole Event.
		list.performItemClick(offer, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent event = shadowOf(search).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("1", event.getStringExtra("event_id"));
		// query_more inside the offer row starts a screen carrying shop id 1. The root view of the
		// group row starts ShopDetailActivity.
		offer.findViewById(R.id.query_more).performClick();
		assertEquals("1", shadowOf(search).getNextStartedActivity().getStringExtra("shop_id"));
		row(list, 0, -1).findViewById(R.id.root).performClick();
		assertEquals(ShopDetailActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// a typed keyword; the shop's only offer is a packet
		type(search, "美甲");
		expect(search, "[美甲小屋(老门东店)]");
		// The typed keyword replaced the results, so child 0 of group 0 is now that shop's packet
		// and opens the packet detail.
		list.performItemClick(row(list, 0, 0), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent packet = shadowOf(search).getNextStartedActivity();
		assertEquals(ShopPkgEventDetailActivity.class.getName(), packet.getComponent().getClassName());

		// the results on the map; a marker opens its shop
		search.findViewById(R.id.btn_search).performClick();
		SearchModelActivity map = next(search, SearchModelActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// One shop in the results gives one marker. Clicking it starts a screen with shop id 5.
		assertEquals(1, mapView.getMap().getMarkers().size());
		mapView.getMap().clickMarker(mapView.getMap().getMarkers().get(0));
		assertEquals("5", shadowOf(map).getNextStartedActivity().getStringExtra("shop_id"));
	}

	@Test
	public void filtersNarrowTheResultsAndAllUndoesThem() {
		String all = "[蜀香火锅(新街口店), 猫咪咖啡馆, 星光影城(德基店), 秦淮KTV, 美甲小屋(老门东店), 洁净洗衣(河西店)]";
		SearchListActivity search = search();
		// a keyword no shop has
		type(search, "火星");
		// With no results, the list shows only the no-data footer. Waiting for that text first
		// makes the "[]" check below follow this keyword's search, not the hot-keyword state from
		// before it.
		waitFor(() -> texts(search.findViewById(R.id.list)).contains(search.getString(R.string.footer_no_data)));
		expect(search, "[]");
		type(search, "");
		expect(search, all);
		pick(search, R.id.tv_category, "休闲娱乐");
		expect(search, "[星光影城(德基店), 秦淮KTV]");
		// The area pick selects a top entry and then one under it, leaving one shop; the label
		// joins both names with +.
		pick(search, R.id.tv_busniess, "夫子庙");
		pick(search, R.id.tv_busniess, "夫子庙步行街");
		expect(search, "[秦淮KTV]");
		assertEquals("夫子庙+夫子庙步行街", ((TextView) search.findViewById(R.id.tv_busniess)).getText().toString());
		// "all" lifts a filter
		pick(search, R.id.tv_category, "全部分类");
		// Lifting the category keeps the area filter, so the same single shop remains.
		expect(search, "[秦淮KTV]");
		pick(search, R.id.tv_busniess, "全部商圈");
		// Lifting the area too brings back all six shops in their default order.
		expect(search, all);
		// nearest first, from the fix in Nanjing
		pick(search, R.id.tv_sort, "离我最近");
		// The same six shops, reordered; only the sort changed.
		expect(search, "[猫咪咖啡馆, 蜀香火锅(新街口店), 星光影城(德基店), 秦淮KTV, 美甲小屋(老门东店), 洁净洗衣(河西店)]");
	}
}
