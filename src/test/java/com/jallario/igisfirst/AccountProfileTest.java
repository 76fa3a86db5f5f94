/*
 * Drives the profile screens end to end against the server. Each test logs a user in, opens
 * PersonActivity from the me tab and changes one field. It then checks the server copy through
 * APIClient, the user kept by CatchApplication, or the text on screen. Screens are followed with
 * next, and asynchronous results are awaited with waitFor. Inputs that should be refused assert
 * the toast and that the screen has not finished.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.user.EditUserBusinessActivity;
import com.jallario.igisfirst.user.PersonActivity;
import com.jallario.igisfirst.user.UpdateUserActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.user.login.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile: nickname, gender, birthday, life state, business areas, password, log out. */
public class AccountProfileTest extends AppTest {

	/**
	 * Kept from profile() so a test can reopen the profile or check the me tab after a change.
	 */
	private MenuActivity menu;
	private View me;

	/** Logs a new user in, then opens the profile from the me tab. */
	private PersonActivity profile() throws Exception {
		// This password is also the old one that the password tests type.
		login(AccountTest.newUser(), "a12345");
		menu = AccountTest.menu();
		me = AccountTest.meTab(menu);
		me.findViewById(R.id.top_layout).performClick();
		return next(menu, PersonActivity.class);
	}

	/** The user as the server keeps it. */
	private static User server() throws Exception {
		// Read fresh from the server, so the assertions see what was saved, not the app's copy.
		return APIClient.getUser().getData();
	}

	@Test
	public void nickname() throws Exception {
		PersonActivity person = profile();
		person.findViewById(R.id.user_name_layout).performClick();
		UpdateUserActivity update = next(person, UpdateUserActivity.class);
		AccountTest.type(update.getWindow().getDecorView(), R.id.edit_nick, "新昵称");
		update.findViewById(R.id.btn_save).performClick();
		// The server is read only after the screen has finished.
		waitFor(update::isFinishing);
		assertEquals("新昵称", server().getNickname());
		waitFor(() -> texts(me).contains("新昵称"));
	}

	@Test
	public void anEmptyOrUnchangedNicknameIsNotSent() throws Exception {
		PersonActivity person = profile();
		person.findViewById(R.id.user_name_layout).performClick();
		UpdateUserActivity update = next(person, UpdateUserActivity.class);
		// A single space is refused with the same toast as an empty name.
		AccountTest.type(update.getWindow().getDecorView(), R.id.edit_nick, " ");
		update.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		AccountTest.type(update.getWindow().getDecorView(), R.id.edit_nick, CatchApplication.getUser_2().getNickname());
		update.findViewById(R.id.btn_save).performClick();
		assertEquals("新昵称与原昵称相同", ShadowToast.getTextOfLatestToast());
		// Neither refused save closes the screen.
		assertFalse(update.isFinishing());
	}

	@Test
	public void gender() throws Exception {
		PersonActivity person = profile();
		// A new user's first tap sets 女; the tap on the next visit sets 男, so the row switches
		// between the two.
		person.findViewById(R.id.user_gender_layout).performClick();
		waitFor(() -> "女".equals(CatchApplication.getUser_2().getGender()));
		assertEquals("女", server().getGender());
		// a later visit's tap switches to the other one
		me.findViewById(R.id.top_layout).performClick();
		next(menu, PersonActivity.class).findViewById(R.id.user_gender_layout).performClick();
		waitFor(() -> "男".equals(CatchApplication.getUser_2().getGender()));
		assertEquals("男", server().getGender());
	}

	@Test
	public void birthday() throws Exception {
		PersonActivity person = profile();
		// DatePicker months start at 0, so month 4 is May and the stored text is 1990-05-12.
		pickBirthday(person, 1990, 4, 12);
		waitFor(() -> "1990-05-12".equals(CatchApplication.getUser_2().getBirthday()));
		assertEquals("1990-05-12", server().getBirthday());
		assertTrue(texts(person.getWindow().getDecorView()).contains("1990-05-12"));
	}

	@Test
	public void aBirthdayFrom2010OnIsRefused() throws Exception {
		PersonActivity person = profile();
		pickBirthday(person, 2012, 0, 1);
		AccountTest.waitForToast("10后不可以选择瞄~");
		// Still 0000-00-00, the value a new user has, so no birthday was saved.
		assertEquals("0000-00-00", server().getBirthday());
	}

	private static void pickBirthday(PersonActivity person, int year, int month, int day) {
		person.findViewById(R.id.user_birthday_layout).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void lifeState() throws Exception {
		PersonActivity person = profile();
		// a new user has none yet
		assertEquals("请选择", ((TextView) person.findViewById(R.id.user_livestate)).getText().toString());
		person.findViewById(R.id.user_livestate_layout).performClick();
		// Item 1 of the life state list is 恋爱中.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> texts(person.getWindow().getDecorView()).contains("恋爱中"));
		assertEquals("恋爱中", server().getLifeState());
	}

	@Test
	public void businessAreas() throws Exception {
		PersonActivity person = profile();
		person.findViewById(R.id.user_shangquan_layout).performClick();
		EditUserBusinessActivity edit = next(person, EditUserBusinessActivity.class);
		ListView list = (ListView) edit.findViewById(R.id.list);
		// the districts below "all": 新街口 (德基广场, 中央商场) and 夫子庙 (夫子庙步行街, 老门东)
		pick(list, 0, 0);
		pick(list, 1, 1);
		// The picks are 德基广场, 老门东 and 中央商场, in that order, yet the chips read 德基广场 | 中央商场 | 老门东,
		// so the second chip is 中央商场.
		pick(list, 0, 1);
		String chips = texts(edit.findViewById(R.id.selectBusiness1).getRootView());
		assertTrue(chips, chips.contains("德基广场 | 中央商场 | 老门东"));
		// a fourth is one too many
		pick(list, 1, 0);
		// The refused fourth pick leaves three selected.
		assertEquals("最多选择3个商圈", ShadowToast.getTextOfLatestToast());
		// a chip's tap takes its area out again
		edit.findViewById(R.id.selectBusiness2).performClick();
		// With 中央商场 removed, saving sends the two left: the server keeps 11,22, and the app's user
		// keeps their names in the same order.
		edit.findViewById(R.id.btn_right).performClick();
		waitFor(edit::isFinishing);
		assertEquals("11,22", server().getBusiness());
		assertEquals("德基广场,老门东", CatchApplication.getUser_2().getBusinessName());
	}

	/** Taps the business at the position in the district's grid. */
	private static void pick(ListView list, int district, int position) {
		// The list is measured before each pick, at 320 pixels wide with no height limit, and only
		// then are its rows read with getChildAt.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		GridView grid = (GridView) list.getChildAt(district).findViewById(R.id.grid);
		// The position is also passed as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void changePassword() throws Exception {
		String phone = AccountTest.newUser();
		menu = AccountTest.menu();
		me = AccountTest.meTab(menu);
		me.findViewById(R.id.btn_login).performClick();
		// Logs in through the login screen, not profile(), with the new account's phone.
		AccountTest.logIn(next(menu, LoginActivity.class), phone, "a12345");
		waitFor(() -> CatchApplication.getUser_2() != null);
		me.findViewById(R.id.top_layout).performClick();
		PersonActivity person = next(menu, PersonActivity.class);
		person.findViewById(R.id.user_edit_layout).performClick();
		ResetPwdActivity reset = next(person, ResetPwdActivity.class);
		View screen = reset.getWindow().getDecorView();
		AccountTest.type(screen, R.id.edit_pwd, "x12345");
		AccountTest.type(screen, R.id.edit_new_pwd, "d12345");
		AccountTest.type(screen, R.id.edit_repeat_new_pwd, "d12345");
		reset.findViewById(R.id.btn_resetpwd).performClick();
		// A wrong old password gets 原密码错误, and the screen stays open.
		AccountTest.waitForToast("原密码错误");
		assertFalse(reset.isFinishing());
		AccountTest.type(screen, R.id.edit_pwd, "a12345");
		reset.findViewById(R.id.btn_resetpwd).performClick();
		waitFor(reset::isFinishing);
		// Logging in with the old password now gives result 0.
		assertEquals(0, APIClient.login(phone, "a12345").getResult());
		// the next start logs in with the new one
		CatchApplication.setUser(null);
		AccountTest.menu();
		waitFor(() -> CatchApplication.getUser_2() != null);
		assertEquals(phone, CatchApplication.getUser_2().getPhone());
	}

	@Test
	public void theNewPasswordIsCheckedBeforeSending() throws Exception {
		PersonActivity person = profile();
		person.findViewById(R.id.user_edit_layout).performClick();
		ResetPwdActivity reset = next(person, ResetPwdActivity.class);
		View screen = reset.getWindow().getDecorView();
		AccountTest.type(screen, R.id.edit_pwd, "a12345");
		// Five characters, one short of the 6 required.
		AccountTest.type(screen, R.id.edit_new_pwd, "d1234");
		reset.findViewById(R.id.btn_resetpwd).performClick();
		assertEquals("密码应为6-20位", ShadowToast.getTextOfLatestToast());
		AccountTest.type(screen, R.id.edit_new_pwd, "d12345");
		AccountTest.type(screen, R.id.edit_repeat_new_pwd, "e12345");
		reset.findViewById(R.id.btn_resetpwd).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// Both checks happen before anything is sent, so the screen stays open.
		assertFalse(reset.isFinishing());
	}

	@Test
	public void logOut() throws Exception {
		PersonActivity person = profile();
		// Waits until a count is shown, so its being hidden after log out proves something.
		waitFor(() -> me.findViewById(R.id.show_num).isShown());
		person.findViewById(R.id.btn_exit).performClick();
		// Runs the pending transaction so the ExitDialog fragment and its view exist before they
		// are looked up.
		person.getSupportFragmentManager().executePendingTransactions();
		person.getSupportFragmentManager().findFragmentByTag("ExitDialog").getView().findViewById(R.id.btn_ensure)
				.performClick();
		next(person, MenuActivity.class);
		assertNull(CatchApplication.getUser_2());
		// The saved password is cleared as well as the user.
		assertEquals("", CatchApplication.getPrefs().getString("password", ""));
		// the me tab no longer shows the user or any of the counts
		waitFor(() -> me.findViewById(R.id.btn_login).isShown());
		int[] counts = { R.id.victory_num, R.id.fav_num, R.id.signup_num, R.id.pkg_num, R.id.show_num, R.id.txt_point };
		for (int count : counts) {
			assertFalse(me.findViewById(count).isShown());
		}
	}
}
