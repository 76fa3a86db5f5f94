/*
 * Drives the register and forgotten-password screens with Robolectric, reading from StubServer the
 * SMS code it last issued for a phone. The private register helper fills the code screen, moves on
 * to the password screen and submits it. Each test chains screens by handing the current activity
 * to next and continuing with the screen it returns. Helpers from AccountTest create users, type
 * text and wait for toasts, so the tests depend on its random phones not clashing with numbers
 * already registered.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortanor.library.task.Result;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.more.MoreActivity;
import com.jallario.igisfirst.user.PersonActivity;
import com.jallario.igisfirst.user.login.ForgetPwdActivity;
import com.jallario.igisfirst.user.login.ForgetPwdCodeActivity;
import com.jallario.igisfirst.user.login.ForgetPwdPhoneActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.user.login.RegisterCodeActivity;
import com.jallario.igisfirst.user.login.RegisterPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Registering and resetting a forgotten password. */
public class AccountRegisterTest extends AppTest {

	/** A code that is not the last one sent to the phone. */
	private static String wrongCode(String phone) {
		// Returns one of two fixed codes that always differs from the issued one: if the last code
		// is 000000 it returns 111111, otherwise 000000. It calls equals on lastSmsCode's result,
		// so a code must already have been sent to that phone.
		return StubServer.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
	}

	/** Gets the phone's code on the first screen, then sets password b12345 on the second. */
	private static RegisterPwdActivity register(RegisterCodeActivity code, String phone) {
		// Fields are reached through the decor view because AccountTest.type takes a view rather
		// than an activity.
		View screen = code.getWindow().getDecorView();
		AccountTest.type(screen, R.id.edit_phone, phone);
		code.findViewById(R.id.btn_code).performClick();
		// The code request finishes in the background, so typing before the server records a code
		// would read null from lastSmsCode.
		waitFor(() -> StubServer.lastSmsCode(phone) != null);
		AccountTest.type(screen, R.id.edit_code, StubServer.lastSmsCode(phone));
		code.findViewById(R.id.btn_next).performClick();
		// The password screen starts only after the code screen accepts the code, and the caller
		// uses the returned activity to look for the screen after it.
		RegisterPwdActivity pwd = next(code, RegisterPwdActivity.class);
		AccountTest.type(pwd.getWindow().getDecorView(), R.id.edit_pwd, "b12345");
		// The submission is left in flight, and callers wait for the screen it starts, such as
		// PersonActivity.
		pwd.findViewById(R.id.btn_next).performClick();
		return pwd;
	}

	@Test
	public void registerWithAnSmsCode() {
		// Starting from the menu keeps a handle on the me tab view, so its nickname can be checked
		// after registering.
		MenuActivity menu = AccountTest.menu();
		View me = AccountTest.meTab(menu);
		me.findViewById(R.id.btn_register).performClick();
		String phone = AccountTest.unusedPhone();
		RegisterPwdActivity pwd = register(next(menu, RegisterCodeActivity.class), phone);
		next(pwd, PersonActivity.class);
		assertEquals(phone, CatchApplication.getUser_2().getPhone());
		// The nickname appears on the me tab asynchronously, so the test waits for it instead of
		// asserting once.
		waitFor(() -> texts(me).contains(CatchApplication.getUser_2().getNickname()));
	}

	@Test
	public void afterRegisteringASharedAppOpensNoProfile() throws Exception {
		// The code screen is built on its own, outside the menu, because only the effects of
		// registering matter here.
		RegisterPwdActivity pwd = register(Robolectric.buildActivity(RegisterCodeActivity.class).setup().get(),
				AccountTest.unusedPhone());
		next(pwd, PersonActivity.class);
		// then the app is shared from the settings
		AccountSettingsTest.shareTheApp(Robolectric.buildActivity(MoreActivity.class).setup().get());
		// Sharing after registration must not make the finished password screen start anything, so
		// its shadow reports no further started activity.
		assertNull(shadowOf(pwd).getNextStartedActivity());
	}

	@Test
	public void aWrongCodeOrAKnownPhoneIsRefused() {
		RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class).setup().get();
		View screen = code.getWindow().getDecorView();
		// This number is already registered on the stub server, so asking for a code must end in
		// the refusal toast.
		AccountTest.type(screen, R.id.edit_phone, "13800000000");
		code.findViewById(R.id.btn_code).performClick();
		AccountTest.waitForToast("该手机号已注册");
		String phone = AccountTest.unusedPhone();
		AccountTest.type(screen, R.id.edit_phone, phone);
		code.findViewById(R.id.btn_code).performClick();
		waitFor(() -> StubServer.lastSmsCode(phone) != null);
		// A wrong code is tried only after a real one exists, because wrongCode reads the issued
		// code.
		AccountTest.type(screen, R.id.edit_code, wrongCode(phone));
		code.findViewById(R.id.btn_next).performClick();
		AccountTest.waitForToast("验证码错误");
		// The empty code is refused by the screen itself: its toast is asserted right after the
		// click, without waiting.
		AccountTest.type(screen, R.id.edit_code, "");
		code.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// None of the three refusals may have opened the password screen.
		assertNull(shadowOf(code).getNextStartedActivity());
	}

	@Test
	public void aForgottenPasswordIsReplaced() throws Exception {
		// The new user starts with password a12345, which the reset replaces with c12345.
		String phone = AccountTest.newUser();
		MenuActivity menu = AccountTest.menu();
		AccountTest.meTab(menu).findViewById(R.id.btn_login).performClick();
		LoginActivity login = next(menu, LoginActivity.class);
		login.findViewById(R.id.btn_findpwd).performClick();
		ForgetPwdPhoneActivity phoneScreen = next(login, ForgetPwdPhoneActivity.class);
		AccountTest.type(phoneScreen.getWindow().getDecorView(), R.id.edit_phone, phone);
		phoneScreen.findViewById(R.id.btn_send).performClick();
		ForgetPwdCodeActivity codeScreen = next(phoneScreen, ForgetPwdCodeActivity.class);
		// The code screen must show the phone that the code went to.
		assertTrue(texts(codeScreen.getWindow().getDecorView()).contains(phone));
		// There is no wait here, because reaching the code screen already means the server issued
		// a code.
		AccountTest.type(codeScreen.getWindow().getDecorView(), R.id.edit_code, StubServer.lastSmsCode(phone));
		codeScreen.findViewById(R.id.btn_next).performClick();
		ForgetPwdActivity pwdScreen = next(codeScreen, ForgetPwdActivity.class);
		AccountTest.type(pwdScreen.getWindow().getDecorView(), R.id.edit_pwd, "c12345");
		pwdScreen.findViewById(R.id.btn_next).performClick();
		LoginActivity again = next(pwdScreen, LoginActivity.class);
		// The old password must fail with the error toast before the new one is tried.
		AccountTest.logIn(again, phone, "a12345");
		AccountTest.waitForToast("手机号或密码错误");
		AccountTest.logIn(again, phone, "c12345");
		// The login screen finishing marks success, and then the stored user must carry this
		// phone.
		waitFor(again::isFinishing);
		assertEquals(phone, CatchApplication.getUser_2().getPhone());
	}

	@Test
	public void aResetNeedsAKnownPhoneAndTheRightCode() throws Exception {
		// An unused phone must be refused before any code screen opens.
		ForgetPwdPhoneActivity phoneScreen = Robolectric.buildActivity(ForgetPwdPhoneActivity.class).setup().get();
		AccountTest.type(phoneScreen.getWindow().getDecorView(), R.id.edit_phone, AccountTest.unusedPhone());
		phoneScreen.findViewById(R.id.btn_send).performClick();
		AccountTest.waitForToast("该手机号尚未注册");
		String phone = AccountTest.newUser();
		// Requests a code directly with 2 as the second argument, where newUser passes 1.
		assertEquals(Result.RESULT_SUCCESS, APIClient.regcode(phone, 2).getResult());
		// Starts the code screen directly with the bundle getBundle builds for the phone, skipping
		// the phone screen.
		ForgetPwdCodeActivity codeScreen = Robolectric.buildActivity(ForgetPwdCodeActivity.class,
				new Intent().putExtras(ForgetPwdCodeActivity.getBundle(phone))).setup().get();
		AccountTest.type(codeScreen.getWindow().getDecorView(), R.id.edit_code, wrongCode(phone));
		codeScreen.findViewById(R.id.btn_next).performClick();
		AccountTest.waitForToast("验证码错误");
		// A wrong code must keep the user on the code screen.
		assertNull(shadowOf(codeScreen).getNextStartedActivity());
	}
}
