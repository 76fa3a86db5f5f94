/*
 * Robolectric tests of the shops tab of MenuActivity and of the screens a shop opens. Each test
 * builds the menu, switches its TabHost to index 3, waits on the list's rows, and then checks
 * views, toasts and the intents the screens start. The helpers at the end read the list through
 * its adapter: names keeps only Shop rows, count leaves out footer rows, choose picks a filter
 * entry from the latest popup window, and detail pages through the list until a shop id turns up
 * and opens that shop. Tests that call CatchApplication.setCity(shanghai()) do so before any
 * activity is built, because the rows they count and name come from that city's list.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.City;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.comment.CommentListActivitity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.shop.ShopAdapter;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shops tab: the city's shops, their filters, refresh and paging, and a shop's detail. */
public class ShopTest extends AppTest {

	@Test
	public void shopsTabFiltersAndOpensAShop() {
		// setup() takes the activity through create, start and resume, so the tab host exists
		// before it is switched.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The shops tab's views are looked up under R.id.tab_store, so ids such as R.id.list
		// resolve inside that tab and not in the other tabs.
		View tab = menu.findViewById(R.id.tab_store);
		PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.list);
		// names counts only Shop rows, so the footer row never makes this six.
		waitFor(() -> names(list).size() == 6);

		// nearest first, then only 美食, then only the area 新街口 / 德基广场
		choose(tab, R.id.tv_sort, R.id.list_menu, "离我最近");
		// The count stays six and only the order changes, so the first name is what shows that the
		// new sort was applied.
		waitFor(() -> names(list).size() == 6 && names(list).get(0).equals("猫咪咖啡馆"));
		choose(tab, R.id.tv_category, R.id.list_menu, "美食");
		waitFor(() -> names(list).equals(List.of("猫咪咖啡馆", "蜀香火锅(新街口店)")));
		choose(tab, R.id.tv_busniess, R.id.list_menu, "新街口");
		// No button click here: choose opens the popup only for list_menu, so this picks from the
		// second list of the popup the area choice left showing.
		choose(tab, R.id.tv_busniess, R.id.list_condition, "德基广场");
		waitFor(() -> names(list).equals(List.of("蜀香火锅(新街口店)")));
		// The area button shows the area and its sub-area joined by "+".
		assertEquals("新街口+德基广场", ((TextView) tab.findViewById(R.id.tv_busniess)).getText().toString());

		// The filters leave a single shop, so position 0 is that shop, and the address on the
		// detail screen confirms which shop opened.
		list.getActureListView().performItemClick(null, 0, 0);
		ShopDetailActivity detail = next(menu, ShopDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("新街口中山路18号"));
	}

	@Test
	public void shopDetailShowsTheShopAndOpensItsEntries() throws Exception {
		ShopDetailActivity detail = detail("1");
		View root = detail.getWindow().getDecorView();
		// The newest comment is fetched through APIClient with the same arguments the screen is
		// expected to use, so the test does not hard-code the comment's text.
		String newest = APIClient.getCommentList(1, "1", 0).getData().getList().get(0).getComment();
		// The check waits for both the comment list and the event list, because the other views
		// are asserted from a single snapshot taken next.
		waitFor(() -> texts(root).contains(newest) && texts(root).contains("免费吃火锅双人套餐"));
		String shown = texts(root);
		// The title line shows the shop's name twice, joined by " | ".
		assertTrue(shown, shown.contains("蜀香火锅(新街口店) | 蜀香火锅(新街口店)"));
		assertTrue(shown, shown.contains("美食  德基广场"));
		assertTrue(shown, shown.contains("新街口中山路18号"));

		// pictures: the shop's album
		detail.findViewById(R.id.shop_pic).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call returns the
		// next activity started and the click order below matters.
		Intent album = shadowOf(detail).getNextStartedActivity();
		assertEquals(AlbumFullScreenActivity.class.getName(), album.getComponent().getClassName());
		// The album gets the shop's own picture list under the "piclist" extra.
		assertEquals(detail.shop.getImgList(), album.getStringArrayListExtra("piclist"));

		// call: confirm the number, then the dialer
		detail.findViewById(R.id.btn_call).performClick();
		// The dialog fragment is added by a transaction, so it is looked up by its tag only after
		// it appears.
		waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("telDialog") != null);
		View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("telDialog")).getView();
		assertEquals("025-84001001", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
		dialog.findViewById(R.id.btn_ensure).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The confirmed number opens the dialer (ACTION_DIAL) with a tel: URI, which places no
		// call.
		assertEquals("tel:025-84001001", dial.getDataString());

		// an event
		ListView events = (ListView) detail.findViewById(R.id.list_event);
		events.performItemClick(null, 0, 0);
		Intent event = shadowOf(detail).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
		// Only the ids are compared, so the check does not depend on how Event defines equality.
		assertEquals(((Event) events.getAdapter().getItem(0)).getId(), ((Event) event.getSerializableExtra("event")).getId());

		// all comments
		detail.findViewById(R.id.ratingBar_layout).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivitity.class.getName(), comments.getComponent().getClassName());
		// The comments screen receives the whole Shop under "shop", while the packets screen below
		// receives only the id under "shopId".
		assertEquals("1", ((Shop) comments.getSerializableExtra("shop")).getId());

		// packets
		detail.findViewById(R.id.pkg).performClick();
		Intent packets = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopPkgEventListActivity.class.getName(), packets.getComponent().getClassName());
		assertEquals("1", packets.getStringExtra("shopId"));

		// the place on the map
		detail.findViewById(R.id.address).performClick();
		MapDetailActivity map = next(detail, MapDetailActivity.class);
		// The map screen labels the place as name and address joined by " | ".
		assertTrue(texts(map.getWindow().getDecorView()).contains("蜀香火锅(新街口店) | 新街口中山路18号"));
	}

	@Test
	public void theShopsPicturesShowFullScreenAndSwipe() {
		ShopDetailActivity detail = detail("1");
		detail.findViewById(R.id.shop_pic).performClick();
		AlbumFullScreenActivity album = next(detail, AlbumFullScreenActivity.class);
		TextView position = (TextView) album.findViewById(R.id.title);
		// The title reads position/total counting from 1, and shop 1 has two pictures.
		assertEquals("1/2", position.getText().toString());

		// a swipe to the left shows the next picture
		ViewPager pager = (ViewPager) ((ViewGroup) album.findViewById(R.id.albumView)).getChildAt(0);
		// The pager is the first child of the albumView container. All the events share down time
		// t, and each event's own time grows as the finger moves left.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		// Moves at x = 260, 220, …, 20 (seven events) at times t+40 up to t+280, for example x=260
		// at t+40, giving a 280 px leftward drag over 300 ms that should carry the pager to the
		// next page.
		for (int x = 260; x >= 20; x -= 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
		waitFor(() -> position.getText().toString().equals("2/2"));
	}

	@Test
	public void allCommentsPageAndFilterThoseWithPictures() {
		// The city is set before the menu is built, so the list is the Shanghai one that contains
		// shop 7.
		CatchApplication.setCity(shanghai());
		ShopDetailActivity detail = detail("7");
		// The rating row is clicked only once it is visible, since a shop with no comments keeps
		// it hidden (see shop 17 below).
		waitFor(() -> detail.findViewById(R.id.ratingBar_layout).isShown());
		detail.findViewById(R.id.ratingBar_layout).performClick();
		CommentListActivitity comments = next(detail, CommentListActivitity.class);
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.list);
		ListView lv = list.getActureListView();
		// The first page holds 10 comments; count leaves out the footer row.
		waitFor(() -> count(lv) == 10);
		// The tabs show the totals for the shop: 11 comments in all, 3 of them with pictures.
		assertEquals("评论(11)", ((TextView) comments.findViewById(R.id.rb_all)).getText().toString());
		assertEquals("晒图(3)", ((TextView) comments.findViewById(R.id.rb_pic)).getText().toString());

		// Selecting the last loaded row (index 9) makes the list load the next page, which adds
		// the 11th comment.
		lv.setSelection(9);
		waitFor(() -> count(lv) == 11);

		// The picture filter replaces the list with the 3 comments that carry pictures, each with
		// exactly one image.
		comments.findViewById(R.id.rb_pic).performClick();
		waitFor(() -> count(lv) == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals(1, ((CommentBean) lv.getAdapter().getItem(i)).getImglist().size());
		}
	}

	@Test
	public void aShopWithoutPhoneEventsOrCommentsSaysSo() {
		CatchApplication.setCity(shanghai());
		ShopDetailActivity detail = detail("17");
		// no_event is visible only after the shop has loaded, so the hidden views checked next are
		// checked after the load and not before it.
		waitFor(() -> detail.findViewById(R.id.no_event).isShown());
		assertFalse(detail.findViewById(R.id.list_event).isShown());
		assertFalse(detail.findViewById(R.id.ratingBar_layout).isShown());
		assertFalse(detail.findViewById(R.id.pkg).isShown());
		detail.findViewById(R.id.btn_call).performClick();
		// A shop without a phone number shows this toast instead of the confirmation dialog.
		assertEquals("商家暂无联系电话", ShadowToast.getTextOfLatestToast());
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("telDialog"));
	}

	@Test
	public void aShopOnlyInAMultiShopPacketHasNoPacketEntry() {
		ShopDetailActivity detail = detail("3");
		// The test first waits for the shop's address, so the check on the packet entry runs after
		// the shop has loaded.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("中山路18号德基广场7楼"));
		assertFalse(detail.findViewById(R.id.pkg).isShown());
	}

	@Test
	public void anUnknownShopClosesItsDetail() {
		// The intent is built by hand with the "shop_id" extra, because no list contains shop 999.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shop_id", "999");
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// The screen finishes itself when the shop fails to load, and the toast gives the reason.
		waitFor(() -> detail.isFinishing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFullPageLoadsTheNextOnPullUpAndPullDownReloadsTheFirst() {
		CatchApplication.setCity(shanghai());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		PullToRefreshListView list = (PullToRefreshListView) menu.findViewById(R.id.tab_store).findViewById(R.id.list);
		ListView lv = list.getActureListView();
		// Shanghai's first page is full at 10 shops.
		waitFor(() -> names(list).size() == 10);

		lv.setSelection(9);
		// The second page adds one shop, so the city has 11 shops.
		waitFor(() -> names(list).size() == 11);
		assertEquals("弄堂小吃", names(list).get(10));

		// back at the top, pull down
		lv.setSelection(0);
		// The pull-down is dispatched only after the list reports its first row at the top.
		waitFor(() -> lv.getFirstVisiblePosition() == 0);

		long t = SystemClock.uptimeMillis();
		// A 390 px drag downward, from y=10 to y=400, all at time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// A pull-down reloads only the first page, so the 11th shop from the second page is
		// dropped again.
		waitFor(() -> names(list).size() == 10);
	}

	@Test
	public void aRecycledRowShowsItsOwnShopsLogoAndDistance() throws Exception {
		CatchApplication.setCity(shanghai());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The distance text depends on the current location, so the test waits until
		// CatchApplication has one.
		waitFor(() -> CatchApplication.mLocation != null);
		// the first shop has pictures and a place, the last neither
		Shop first = APIClient.getShopList(1, null, null, null).getData().getList().get(0);
		// With 11 shops and 10 per page, the first row of page 2 is the city's last shop.
		Shop last = APIClient.getShopList(2, null, null, null).getData().getList().get(0);
		// The adapter is used on its own, with a bare FrameLayout as parent, so getView can be
		// given a chosen convertView.
		ShopAdapter adapter = new ShopAdapter(menu);
		adapter.addAll(List.of(first, last));
		ViewGroup parent = new FrameLayout(menu);

		View row = adapter.getView(0, null, parent);
		ImageView pic = (ImageView) row.findViewById(R.id.shop_pic);
		TextView distance = (TextView) row.findViewById(R.id.distance);
		assertTrue(distance.getText().toString().endsWith("km"));
		waitFor(() -> shows(pic, first.getLogoUrl()));

		// Passing the first row as convertView must return that same view. It then has to clear
		// the first shop's distance and load the last shop's logo, or the row would keep showing
		// the first shop's data.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("", distance.getText().toString());
		waitFor(() -> shows(pic, last.getLogoUrl()));
	}

	/** Whether the view shows the picture loaded from the address. */
	private static boolean shows(ImageView view, String url) {
		Drawable d = view.getDrawable();
		// The drawable must be a bitmap held in ImageLoader's memory cache under this URL, which
		// tells the loaded logo apart from a placeholder or the previous shop's picture.
		return d instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) d).getBitmap());
	}

	/** Opens the shop's detail from the shops tab, paging on until it is listed. */
	private static ShopDetailActivity detail(String id) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ListView lv = ((PullToRefreshListView) menu.findViewById(R.id.tab_store).findViewById(R.id.list)).getActureListView();
		// The loop below starts only after the first page has arrived.
		waitFor(() -> count(lv) > 0);
		for (int i = 0; ; i++) {
			int rows = count(lv);
			// When i reaches the row count, every loaded row has been checked, so the next page
			// must arrive before row i can be read.
			if (i == rows) {
				// pull up for the next page
				lv.setSelection(rows - 1);
				waitFor(() -> count(lv) > rows);
			}
			if (((Shop) lv.getAdapter().getItem(i)).getId().equals(id)) {
				// With footers left out, list position i and adapter index i are the same row.
				lv.performItemClick(null, i, i);
				return next(menu, ShopDetailActivity.class);
			}
		}
	}

	/** The rows of a list, without its footer. */
	private static int count(ListView lv) {
		// A ListView that has footers wraps its adapter, and the wrapper's count includes the
		// footer rows, so they are subtracted here.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static City shanghai() {
		// Gson's fromJson reads leniently, so the single-quoted JSON parses.
		return new Gson().fromJson("{'id':'2','code':'sh','name':'上海','state':2}", City.class);
	}

	/** Chooses the entry with the given name from one of the lists of the filter popup. */
	private static void choose(View tab, int button, int listId, String name) {
		// Only the first list opens the popup through its button; list_condition reads from the
		// popup the previous choice left showing.
		if (listId == R.id.list_menu) {
			tab.findViewById(button).performClick();
			// popup() is null until some popup has been shown, hence the null check first.
			waitFor(() -> popup() != null && popup().isShowing());
		}
		ListView lv = (ListView) popup().getContentView().findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((Condition) lv.getAdapter().getItem(i)).getName().equals(name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// No entry matched, so the test fails with the missing name as the message.
		throw new AssertionError(name);
	}

	private static PopupWindow popup() {
		// Robolectric records the most recently shown PopupWindow on the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The names of the shops in the list's adapter. */
	private static List<String> names(PullToRefreshListView list) {
		List<String> names = new ArrayList<String>();
		ListView lv = list.getActureListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Footer rows and any other rows that are not Shop objects are skipped.
			if (lv.getAdapter().getItem(i) instanceof Shop) {
				names.add(((Shop) lv.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}
}
