/*
 * Drives the event detail screen through Robolectric, talking to StubServer. Each test registers a
 * fresh user through APIClient, opens an event by its title from the menu's hot list and clicks
 * the detail's buttons. It then checks both the screens those clicks start and the server state
 * read back through APIClient. newUser must run before any login, because the phone exists on the
 * server only once register succeeds. Each test's favourites and rewards belong to a new account,
 * so checks such as an empty favourite list hold for that user alone.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.library.cache.BaseDiskCache;
import com.dortanor.library.task.Result;
import com.jallario.iGrabFirst.R;
import com.jallario.iGrabFirst.wxapi.WXEntryActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.butterfly.ButterflyLocationBasedAR;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stubserver.StubServer;

/** The event detail, reached from the home tab: its content, favourites and the grab. */
public class HomeEventTest extends AppTest {

	/** Registers a new user (a phone no other test uses) through the app's calls and keeps it. */
	static User newUser(String password) throws Exception {
		// The phone is 137 plus eight digits. 10000000 + nextInt(90000000) lies in
		// 10000000..99999999, so the result is 11 digits; e.g. nextInt returning 5 gives
		// 13710000005.
		String phone = "137" + (10000000 + new Random().nextInt(90000000));
		// Registration needs the SMS steps in this order. regcode asks the server for a code,
		// lastSmsCode reads the code the stub sent to that phone, and checkCode confirms it before
		// register is called.
		APIClient.regcode(phone, 1);
		APIClient.checkCode(phone, StubServer.lastSmsCode(phone));
		Result<User> result = APIClient.register(phone, password, null);
		// The server's message is the assertion text, so a failed registration reports the reason
		// given.
		assertEquals(result.getMsg(), Result.RESULT_SUCCESS, result.getResult());
		return result.getData();
	}

	/** Starts the menu and opens the event of the given title from the home tab's hot list. */
	static EventDetailActivity openFromHome(String title) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.tab_catch).findViewById(R.id.hot_counting_list);
		// The loop below clicks list.getChildAt(i) by adapter position, so it waits until every
		// row has a laid-out child view; clicking earlier could hit null.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Event) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				list.getChildAt(i).performClick();
				// next returns the detail screen the row click started. The wait then holds until
				// the scroll view's texts include the title, that is, until the event's content
				// has been shown.
				EventDetailActivity detail = next(menu, EventDetailActivity.class);
				waitFor(() -> texts(detail.findViewById(R.id.scroll)).contains(title));
				return detail;
			}
		}
		// Reached when no row of the hot list has that title, e.g. an event not offered in the
		// current city.
		throw new AssertionError("not on the home tab: " + title);
	}

	/** Waits for the next screen started from anywhere in the app (WeChat's answer, say). */
	static Intent nextStarted() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes an intent off the application's queue. Assigning it inside
		// the condition keeps the one that ended the wait; calling it again would return the next
		// one or null.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void detailShowsTheEventAndOpensItsShopAndMap() {
		// The hot-pot event is expected to show its rules text, its shop's name and a picture
		// pager of two pages.
		EventDetailActivity detail = openFromHome("免费吃火锅双人套餐");
		String shown = texts(detail.findViewById(R.id.scroll));
		assertTrue(shown, shown.contains("每人限抢一次，抢到后15分钟内分享激活。"));
		assertTrue(shown, shown.contains("蜀香火锅(新街口店)"));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

		// The shop row starts ShopDetailActivity, which loads its own content; waiting for the
		// address in its decor view confirms that load.
		detail.findViewById(R.id.shop_info_layout).performClick();
		ShopDetailActivity shop = next(detail, ShopDetailActivity.class);
		waitFor(() -> texts(shop.getWindow().getDecorView()).contains("新街口中山路18号"));

		detail.findViewById(R.id.btn_map_se).performClick();
		// The intent is read from the detail's shadow with no wait, so the map button must start
		// MapDetailActivity within the click, passing the shop's name as info_title.
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapDetailActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("蜀香火锅(新街口店)", map.getStringExtra("info_title"));
	}

	@Test
	public void favouriteAsksForLoginFirstThenCanBeCancelled() throws Exception {
		User user = newUser("a12345");
		EventDetailActivity detail = openFromHome("免费电影票两张");
		// The new user has not logged in, so the first favourite click leads to LoginActivity
		// instead of favouriting.
		detail.findViewById(R.id.btn_fav).performClick();
		LoginActivity login = next(detail, LoginActivity.class);
		((TextView) login.findViewById(R.id.edit_account)).setText(user.getPhone());
		((TextView) login.findViewById(R.id.edit_password)).setText("a12345");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing marks a successful login. The success toast after it shows
		// the favourite was applied without a second click on btn_fav.
		waitFor(() -> login.isFinishing());
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// This user's only favourite must be the film-ticket event, id 3.
		assertEquals("3", APIClient.getMyfavoriteList(1).getData().getList().get(0).getId());

		// A second click on the same button removes the favourite. The list is empty afterwards
		// because this fresh user has no other favourites.
		detail.findViewById(R.id.btn_fav).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(APIClient.getMyfavoriteList(1).getData().getList().isEmpty());
	}

	@Test
	public void grabSharedToWeChatActivatesTheReward() throws Exception {
		User user = newUser("a12345");
		login(user.getPhone(), "a12345");
		EventDetailActivity detail = openFromHome("免费洗衣一件");
		// Grabbing as a logged-in user shows a dialog whose message asks for a share to activate.
		detail.findViewById(R.id.btn_catch).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("分享激活"));
		// The reward just grabbed is read from the static CatchApplication.reward. The server
		// reports state 3 for it until the share, and state 1 after.
		UserReward reward = CatchApplication.reward;
		assertEquals(3, APIClient.rewardDetail(reward.getId()).getData().getState());

		// share: the WeChat stand-in answers through WXEntryActivity
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The answer is started from outside the detail activity, so it is polled from the
		// application instead of the detail's shadow.
		Intent answer = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building WXEntryActivity with that intent runs the entry screen on the answer. The toast
		// and the state read back afterwards show the activation reached the server.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		waitFor(() -> "激活成功，快去使用吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, APIClient.rewardDetail(reward.getId()).getData().getState());
	}

	@Test
	public void butterflyEventStartsTheGame() throws Exception {
		login(newUser("a12345").getPhone(), "a12345");
		// the game's assets, as a former start leaves them in the cache
		File cache = ((BaseDiskCache) CatchApplication.getApp().getDiskcache()).getmStorageDirectory();
		File assets = new File(cache, "ButterflyLocationBasedAR/Assets");
		assets.mkdirs();
		// The file holds one zero byte; the test relies only on ghost.png existing under the
		// assets folder before the grab.
		Files.write(new File(assets, "ghost.png").toPath(), new byte[] { 0 });
		EventDetailActivity detail = openFromHome("捉蝴蝶赢拿铁");
		detail.findViewById(R.id.btn_catch).performClick();
		// The game screen is started by the app after the click, so it is polled for. Its event
		// extra must be the butterfly event, id 2.
		Intent game = nextStarted();
		assertEquals(ButterflyLocationBasedAR.class.getName(), game.getComponent().getClassName());
		assertEquals("2", ((Event) game.getSerializableExtra("event")).getId());
	}

	@Test
	public void catchButtonFollowsTheEventsState() throws Exception {
		login(newUser("a12345").getPhone(), "a12345");
		// grabbed already: a second grab is refused
		EventDetailActivity grabbed = openFromHome("爆米花套餐免费领");
		// The grab dialog appearing marks the grab as done on the server before the event is
		// opened again.
		grabbed.findViewById(R.id.btn_catch).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A second detail screen is opened, so the button text is loaded after the grab instead of
		// before it.
		EventDetailActivity again = openFromHome("爆米花套餐免费领");
		Button button = (Button) again.findViewById(R.id.btn_catch);
		assertEquals("已抢到", button.getText().toString());
		button.performClick();
		// For an event this user already grabbed, the button click only raises a toast refusing a
		// repeat grab.
		waitFor(() -> "您已经抢到过了，不能重复抢哦".equals(ShadowToast.getTextOfLatestToast()));

		// not started yet: a countdown instead of the button
		EventDetailActivity early = openFromHome("KTV欢唱3小时");
		// The countdown is shown once the event has loaded, hence the wait before checking its
		// prefix and that the grab button is hidden.
		waitFor(() -> early.findViewById(R.id.counting_time).isShown());
		assertTrue(((TextView) early.findViewById(R.id.counting_time)).getText().toString().startsWith("距开抢还有"));
		assertFalse(early.findViewById(R.id.btn_catch).isShown());
	}
}
