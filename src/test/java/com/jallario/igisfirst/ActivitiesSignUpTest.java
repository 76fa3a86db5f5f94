/*
 * Covers sign-up events. It reaches an event from the menu's home link and signs up through the
 * login screen, checks that the server refuses a repeat sign-up, and checks that an ended event
 * shows its masked winner phones. It also follows the user's own sign-ups back to an event.
 * Screens are recognised by the texts they show, read with texts, and rows and links are found by
 * walking the view tree. The tests therefore rest on the server's fixed event data rather than on
 * positions.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.signup.SignUpListActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

import com.dortanor.library.pullrefresh.PullToRefreshGridView;
import com.dortanor.library.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-up events: the grid, an event's detail, signing up, the winners; my sign-ups. */
public class ActivitiesSignUpTest extends AppTest {

	@Test
	public void signUpFromTheHomeLinkLoggingInFirst() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Waits for the home data to load, then finds the view tagged with an Advertisement whose
		// link type is applyList.
		View link = waitForLink(menu.getWindow().getDecorView(), "applyList");
		link.performClick();
		SignUpListActivity list = next(menu, SignUpListActivity.class);
		// The pull-to-refresh wrapper holds the real GridView, whose rows clickItem walks.
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getActureListView();
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("咖啡品鉴会"));
		clickItem(grid, "咖啡品鉴会");

		SignUpEventDetailActivity detail = next(list, SignUpEventDetailActivity.class);
		View root = detail.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("咖啡品鉴体验"));
		Button signUp = (Button) detail.findViewById(R.id.btn_signup);
		assertTrue(signUp.isEnabled());
		// Logged out, the sign-up click starts the login screen; once logIn submits it, the
		// sign-up goes through.
		signUp.performClick();

		logIn(detail, "13800000000");
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once signed up, the button shows the signed-up text and turns off.
		assertEquals(detail.getString(R.string.text_has_signuped), signUp.getText().toString());
		assertFalse(signUp.isEnabled());
	}

	@Test
	public void aSecondSignUpIsRefused() throws Exception {
		login("13800000001", "a12345");
		// Signs up through the API first, so the detail opens for a user who is already signed up.
		APIClient.signupEvent("2");
		// signed up: the button says so and is off
		SignUpEventDetailActivity detail = detail("2");
		Button signUp = (Button) detail.findViewById(R.id.btn_signup);
		assertEquals(detail.getString(R.string.text_has_signuped), signUp.getText().toString());
		assertFalse(signUp.isEnabled());
		// logged out, the same user signs up again after logging in: the server refuses
		CatchApplication.setUser(null);
		SignUpEventDetailActivity again = detail("2");
		again.findViewById(R.id.btn_signup).performClick();
		logIn(again, "13800000001");
		waitFor(() -> "您已经报过名了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theWinnersPhonesShowOnceDrawn() {
		// The test expects event 3 to have ended, with its winners drawn.
		SignUpEventDetailActivity ended = detail("3");
		Button signUp = (Button) ended.findViewById(R.id.btn_signup);
		assertEquals(ended.getString(R.string.text_signup_end), signUp.getText().toString());
		assertFalse(signUp.isEnabled());
		View winners = ended.findViewById(R.id.winphone_layout);
		waitFor(() -> winners.isShown());
		// Winner phones are shown with their middle four digits hidden.
		assertTrue(texts(winners).contains("138****0001"));
	}

	@Test
	public void mySignUpsOpenTheirEvents() throws Exception {
		login("13800000001", "a12345");
		APIClient.signupEvent("2");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		menu.findViewById(R.id.signup_layout).performClick();
		// My sign-ups open in PullListActivity, whose list also sits inside a pull-to-refresh
		// wrapper.
		PullListActivity mine = next(menu, PullListActivity.class);
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.list)).getActureListView();
		waitFor(() -> texts(mine.getWindow().getDecorView()).contains("美甲体验官招募"));
		clickItem(rows, "美甲体验官招募");
		SignUpEventDetailActivity detail = next(mine, SignUpEventDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("新款美甲"));
	}

	/** Opens an event's detail by its id, as a link does, and waits for it to load. */
	private static SignUpEventDetailActivity detail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpEventDetailActivity.class);
		intent.putExtra(SignUpEventDetailActivity.INTENT_EVENT_ID, id);
		SignUpEventDetailActivity detail = Robolectric.buildActivity(SignUpEventDetailActivity.class, intent).setup().get();
		TextView count = (TextView) detail.findViewById(R.id.text_applynum);
		// A non-empty applicant count marks the event's data as loaded.
		waitFor(() -> count.getText().length() > 0);
		return detail;
	}

	/** Logs in on the login screen the activity started. */
	static void logIn(Activity from, String phone) {
		// Takes the login screen the activity started and fails after waitFor's timeout if it
		// started none.
		LoginActivity login = next(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("a12345");
		// The click only starts the login; callers wait for its effect, such as a toast.
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Clicks the first row of the list whose texts hold the text. */
	private static void clickItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// Child index i counts from the first visible row, so the adapter position adds
				// getFirstVisiblePosition: child 2 with first visible 5 is position 7.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Only rows currently laid out are searched, so a row scrolled out of view counts as
		// missing.
		throw new AssertionError("no row with " + text);
	}

	/** Waits for the menu to show a link of the type (a banner or a recommendation). */
	private static View waitForLink(View root, String linkType) {
		View[] found = new View[1];
		// Walks the whole tree again on each poll until the tagged view appears.
		waitFor(() -> (found[0] = findLink(root, linkType)) != null);
		return found[0];
	}

	/**
	 * Depth-first search in child order that returns the first view whose tag is an Advertisement
	 * of the given link type, or null when there is none.
	 */
	private static View findLink(View view, String linkType) {
		if (view.getTag() instanceof Advertisement && linkType.equals(((Advertisement) view.getTag()).getLinkType())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findLink(group.getChildAt(i), linkType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
