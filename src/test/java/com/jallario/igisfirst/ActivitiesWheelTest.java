/*
 * Robolectric tests that drive the app's lucky wheel screen against the stub server, checking the
 * prize list, the dialogs shown after free and paid spins, the prompts when points run out or no
 * one is logged in, and the winners list. Tests register a fresh user through APIClient, open the
 * wheel from the menu, click, then poll until a dialog fragment has a view. The winner count read
 * from the server before a spin is what the tests use to tell a win from a loss.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.iGrabFirst.wxapi.WXEntryActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.LuckyUser;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.turntable.GetRewardFragment;
import com.jallario.igisfirst.turntable.LostRewardFragment;
import com.jallario.igisfirst.turntable.LuckyUserListActivity;
import com.jallario.igisfirst.turntable.NoCountRewardFragment;
import com.jallario.igisfirst.turntable.ReturnAbleActivity;
import com.jallario.igisfirst.turntable.UseCountRewardFragment;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.LoadingFragment;
import com.jallario.igisfirst.view.WeiXinFragment;
import com.dortanor.library.task.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The lucky wheel: its prizes, the spins and their dialogs, the winners. */
public class ActivitiesWheelTest extends AppTest {

	@Test
	public void prizesThenAFreeSpinThenOneForPoints() throws Exception {
		User user = newUser();
		ReturnAbleActivity wheel = openWheel();
		ListView prizes = (ListView) wheel.findViewById(R.id.reward_list);
		// the four prizes (header and footer aside) and what they are worth together
		waitFor(() -> prizes.getAdapter().getCount() == 4 + 2);
		assertEquals("￥810", ((TextView) wheel.findViewById(R.id.monney)).getText().toString());

		// The count is taken before the free spin so checkTheDialog can treat a larger total
		// afterwards as a win.
		int winners = winners().getTotal();
		wheel.findViewById(R.id.lucky).performClick();
		checkTheDialog(wheel, user, winners);

		wheel.findViewById(R.id.lucky).performClick();
		UseCountRewardFragment usePoints = waitForDialog(wheel, UseCountRewardFragment.class);
		// The count in the points dialog must match the points the app itself holds for the
		// logged-in user.
		int points = Integer.parseInt(CatchApplication.getUser_2().getPoint());
		assertEquals(String.valueOf(points), ((TextView) usePoints.getView().findViewById(R.id.count)).getText().toString());
		winners = winners().getTotal();
		usePoints.getView().findViewById(R.id.btn_look).performClick();
		checkTheDialog(wheel, user, winners);
		int left = Integer.parseInt(APIClient.getUser().getData().getPoint());
		// A points spin costs 10, and the check also accepts a further 20 back, so it holds either
		// way the draw went. With 20 points, 10 or 30 are left.
		assertTrue(left == points - 10 || left == points - 10 + 20);
	}

	@Test
	public void noSpinWhenPointsRunOutThenAShareForPoints() throws Exception {
		newUser();
		// the free spin and the points spent
		APIClient.getReward("");
		// The empty loop keeps paying for spins until the server refuses one.
		while (APIClient.getReward("1").getResult() == Result.RESULT_SUCCESS) {
		}
		ReturnAbleActivity wheel = openWheel();
		wheel.findViewById(R.id.lucky).performClick();
		// Confirming a points spin with none left brings up the out-of-points dialog instead of a
		// spin.
		waitForDialog(wheel, UseCountRewardFragment.class).getView().findViewById(R.id.btn_look).performClick();
		NoCountRewardFragment none = waitForDialog(wheel, NoCountRewardFragment.class);

		none.getView().findViewById(R.id.btn_share).performClick();
		DialogFragment share = waitForDialog(wheel, WeiXinFragment.class);
		share.getView().findViewById(R.id.btn_friend).performClick();
		next(wheel, WXEntryActivity.class);
		waitFor(() -> "分享成功，获得5积分".equals(ShadowToast.getTextOfLatestToast()));
		// This expects the points to have been spent down to zero, so the share's 5 points are the
		// whole balance.
		assertEquals("5", APIClient.getUser().getData().getPoint());
	}

	@Test
	public void aPrizeShownOutlivesARecreation() {
		// After recreate, wheel.get() returns the rebuilt activity, so the dialog must be restored
		// by its fragment manager and not by the test.
		ActivityController<ReturnAbleActivity> wheel = Robolectric.buildActivity(ReturnAbleActivity.class).setup();
		new GetRewardFragment("一等奖", "双人电影票", 1).show(wheel.get().getSupportFragmentManager(), null);
		wheel.recreate();
		GetRewardFragment shown = waitForDialog(wheel.get(), GetRewardFragment.class);
		assertEquals("双人电影票", ((TextView) shown.getView().findViewById(R.id.productName)).getText().toString());
	}

	@Test
	public void aSpinNeedsALogin() {
		// No user is logged in here, so the click opens the login screen rather than spinning.
		ReturnAbleActivity wheel = openWheel();
		wheel.findViewById(R.id.lucky).performClick();
		next(wheel, LoginActivity.class);
		assertEquals("您还没有登陆哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWinnersListShowsTheNewestWinnerFirst() throws Exception {
		User winner;
		// Fresh users are registered until one of them wins. Each brings its own free spin and
		// points.
		do {
			winner = newUser();
		} while (!spinsTillAWin());
		ReturnAbleActivity wheel = openWheel();
		wheel.findViewById(R.id.query).performClick();
		LuckyUserListActivity list = next(wheel, LuckyUserListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Polling on more than one child waits for the loaded rows.
		waitFor(() -> rows.getChildCount() > 1);
		assertTrue(texts(rows.getChildAt(0)).contains(winner.getNickname()));
		assertEquals(winners().getTotalValue(), ((TextView) list.findViewById(R.id.send_num)).getText().toString());
	}

	/** Spins through the server, free then for points, until a win or no points are left. */
	private static boolean spinsTillAWin() throws Exception {
		int before = winners().getTotal();
		APIClient.getReward("");
		// The winner check comes first and short-circuits, so the loop stops right after a win
		// without paying for another spin.
		while (winners().getTotal() == before && APIClient.getReward("1").getResult() == Result.RESULT_SUCCESS) {
		}
		return winners().getTotal() > before;
	}

	/**
	 * After a spin: a prize's dialog when the server drew one (the user joined the winners), the
	 * other one when not.
	 */
	private static void checkTheDialog(ReturnAbleActivity wheel, User user, int winnersBefore) throws Exception {
		DialogFragment shown = spun(wheel);
		LuckyUser now = winners();
		if (now.getTotal() > winnersBefore) {
			// The newest winner is first on page one, so a win by this user puts their nickname at
			// index 0.
			assertEquals(user.getNickname(), now.getList().get(0).getNickName());
			assertTrue(shown instanceof GetRewardFragment);
			assertEquals(now.getList().get(0).getRewardName(),
					((TextView) shown.getView().findViewById(R.id.productName)).getText().toString());
		} else {
			assertTrue(shown instanceof LostRewardFragment);
		}
		// Closing the dialog keeps a later spun call from finding this one again.
		shown.getView().findViewById(R.id.close).performClick();
	}

	/** Waits for the wheel to stop (running its clock faster) and answers the dialog shown. */
	private static DialogFragment spun(ReturnAbleActivity wheel) {
		// The one-element array lets the lambda hand its result back to the method.
		DialogFragment[] shown = new DialogFragment[1];
		waitFor(() -> {
			// Each poll moves the main looper on by 500 ms so the wheel's spin can finish.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			for (Fragment f : wheel.getSupportFragmentManager().getFragments()) {
				// The loading fragment is skipped. When several dialogs match, the last one in the
				// manager's list is kept.
				if (f instanceof DialogFragment && f.isAdded() && f.getView() != null && !(f instanceof LoadingFragment)) {
					shown[0] = (DialogFragment) f;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	/**
	 * Polls the wheel's fragments until one of the class has a created view, then returns it, the
	 * last such one if there are several.
	 */
	private static <T extends Fragment> T waitForDialog(ReturnAbleActivity wheel, Class<T> cls) {
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Fragment f : wheel.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return cls.cast(found[0]);
	}

	private static LuckyUser winners() throws Exception {
		// Only page one is fetched. Its total and first entry are all the tests read.
		return APIClient.getLuckyUserList(1).getData();
	}

	/** Registers a new user (20 points, the day's free spin unused) and logs in as it. */
	private static User newUser() throws Exception {
		// The phone is 139 plus the last eight digits of nanoTime, zero-padded. For example,
		// 1234567890123 gives 13967890123, which makes a repeat within a run unlikely.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		assertEquals(Result.RESULT_SUCCESS, APIClient.regcode(phone, 1).getResult());
		// The verification code is the one the stub server last sent to this phone.
		assertEquals(Result.RESULT_SUCCESS, APIClient.checkCode(phone, StubServer.lastSmsCode(phone)).getResult());
		assertEquals(Result.RESULT_SUCCESS, APIClient.register(phone, "a12345", null).getResult());
		return login(phone, "a12345");
	}

	/** The menu's find tab, then its lucky wheel entry. */
	private static ReturnAbleActivity openWheel() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		menu.findViewById(R.id.lucky_wheel).performClick();
		// This waits for the menu to start the wheel screen and runs it.
		return next(menu, ReturnAbleActivity.class);
	}
}
