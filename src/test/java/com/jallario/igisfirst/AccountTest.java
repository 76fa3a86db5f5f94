/*
 * Covers the me tab of the menu and logging in, and provides helpers the other account tests
 * reuse. The helpers open the menu and its me tab, make random phones, register users through
 * APIClient, type into fields, log in and wait for a toast. Tests reach screens by clicking
 * entries and reading the next intent from the menu's shadow. The avatar test plays the camera,
 * album and crop screens itself: it writes JPEG files to the URIs the app hands out and feeds
 * results back with receiveResult.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.dortanor.library.task.Result;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.more.MoreActivity;
import com.jallario.igisfirst.show.MyShowListActivity;
import com.jallario.igisfirst.user.MyFavPullListActivity;
import com.jallario.igisfirst.user.MyPointActivity;
import com.jallario.igisfirst.user.UserPkgListActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The me tab and logging in. */
public class AccountTest extends AppTest {

	/**
	 * One generator is shared by every unusedPhone call.
	 */
	private static final Random RANDOM = new Random();

	/** Shows the me tab of the menu. */
	static View meTab(MenuActivity menu) {
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// The tab is switched to index 4 first, so tab_self's content is the current tab's when it
		// is returned.
		return menu.findViewById(R.id.tab_self);
	}

	static MenuActivity menu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** A phone that no one has registered yet. */
	static String unusedPhone() {
		// Pads a number below 100000000 to eight digits after 139, so the phone always has 11
		// digits; for example, 42 gives 13900000042.
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** Registers a new user with password a12345 through the app's calls and returns the phone. */
	static String newUser() throws Exception {
		String phone = unusedPhone();
		// Each step must succeed in order: request a code with 1 as the second argument, confirm
		// the code the stub server recorded, then register with an empty third argument.
		assertEquals(Result.RESULT_SUCCESS, APIClient.regcode(phone, 1).getResult());
		assertEquals(Result.RESULT_SUCCESS, APIClient.checkCode(phone, StubServer.lastSmsCode(phone)).getResult());
		assertEquals(Result.RESULT_SUCCESS, APIClient.register(phone, "a12345", "").getResult());
		return phone;
	}

	/** Types the text into the screen's field. */
	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the login screen and taps its button. */
	static void logIn(LoginActivity login, String phone, String password) {
		View screen = login.getWindow().getDecorView();
		type(screen, R.id.edit_account, phone);
		type(screen, R.id.edit_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	static void waitForToast(String text) {
		// String.valueOf turns a missing toast into the text "null", so the check never throws
		// before any toast appears.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void logInFromTheMeTab() throws Exception {
		String phone = newUser();
		MenuActivity menu = menu();
		View me = meTab(menu);
		// While logged out, the register button is shown.
		assertTrue(me.findViewById(R.id.btn_register).isShown());
		me.findViewById(R.id.btn_login).performClick();
		LoginActivity login = next(menu, LoginActivity.class);
		logIn(login, phone, "b12345");
		waitForToast("手机号或密码错误");
		// A failed login must leave no user set.
		assertNull(CatchApplication.getUser_2());
		logIn(login, phone, "a12345");
		waitFor(login::isFinishing);
		// nickname, grade, points and the counts of rewards, packets, favourites, sign-ups, shows
		waitFor(() -> me.findViewById(R.id.show_num).isShown() && me.findViewById(R.id.txt_point).isShown());
		// The expected text fits a brand-new user. The nickname ends in the phone's last four
		// digits (substring(7) of 13912345678 gives 5678), the figure after the points entry is
		// 20, and every count is 0.
		assertEquals("我的 | 喵友" + phone.substring(7) + " | 喵新手 | 个人资料 | 积分商城 | 20 | 我的奖品 | 0 | 我的钱包 | 0 | "
				+ "我的收藏 | 0 | 我的报名 | 0 | 我的晒单 | 0 | 更多", texts(me));
	}

	@Test
	public void theEntriesOpenTheirScreens() throws Exception {
		// This account is preset on the stub server, so the entries act for a logged-in user.
		login("13800000001", "a12345");
		MenuActivity menu = menu();
		View me = meTab(menu);
		int[] entries = { R.id.victory_layout, R.id.fav_layout, R.id.signup_layout, R.id.pkg_layout, R.id.show_layout,
				R.id.point_layout, R.id.more_layout };
		Class<?>[] screens = { UserRewardActivity.class, MyFavPullListActivity.class, PullListActivity.class,
				UserPkgListActivity.class, MyShowListActivity.class, MyPointActivity.class, MoreActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			// Each click is judged by the next intent started from the menu; the target screens
			// are never built.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (entries[i] == R.id.signup_layout) {
				// Sign-ups open the shared PullListActivity and are marked by a type extra of 4.
				assertEquals(4, started.getIntExtra("type", 0));
			}
		}
	}

	@Test
	public void loggedOutTheEntriesAskForALogin() {
		MenuActivity menu = menu();
		View me = meTab(menu);
		int[] entries = { R.id.top_layout, R.id.user_logo, R.id.victory_layout, R.id.fav_layout, R.id.signup_layout,
				R.id.pkg_layout, R.id.show_layout, R.id.point_layout };
		// With no one logged in, every entry, the header and avatar included, must lead to the
		// login screen.
		for (int entry : entries) {
			me.findViewById(entry).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void avatarFromTheCameraOrTheAlbum() throws Exception {
		// A new user keeps the avatar uploads away from the preset accounts.
		login(newUser(), "a12345");
		MenuActivity menu = menu();
		View me = meTab(menu);
		// a cancelled camera leads to no crop
		shadowOf(menu).receiveResult(choosePicture(menu, me, R.id.btn_camera), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		// the camera writes its photo where it is told, then the crop writes over it
		Intent camera = choosePicture(menu, me, R.id.btn_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG to the output URI the app chose, as a camera would, before reporting
		// success.
		picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
		String first = cropAndUpload(menu);
		shown(me, first);
		// the album answers with the picked picture's address
		Intent album = choosePicture(menu, me, R.id.btn_picture);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The album returns a file the app did not choose, so the picture's address goes back in
		// the result data.
		File picked = File.createTempFile("picked", ".jpeg");
		picture(Uri.fromFile(picked));
		shadowOf(menu).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String second = cropAndUpload(menu);
		// The second upload must produce an avatar address different from the first.
		assertFalse(first.equals(second));
		shown(me, second);
	}

	/** Waits until the me tab shows the picture at the address. */
	private static void shown(View me, String url) {
		ImageView logo = (ImageView) me.findViewById(R.id.user_logo);
		// The tab counts as showing the address only when the ImageView's bitmap is one of the
		// bitmaps the image loader's memory cache holds for that URI.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) logo.getDrawable()).getBitmap()));
	}

	/** Taps the avatar, then the dialog's button, and returns the started picker. */
	private static Intent choosePicture(MenuActivity menu, View me, int button) {
		me.findViewById(R.id.user_logo).performClick();
		// Clicking the avatar opens a dialog, and the given button picks camera or album from it.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// The picker is started for a result, so its intent comes from the for-result queue rather
		// than the plain one.
		return shadowOf(menu).getNextStartedActivityForResult().intent;
	}

	/** Plays the crop screen's part and waits for the upload; returns the new avatar's address. */
	private static String cropAndUpload(MenuActivity menu) throws Exception {
		Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Keeps the avatar address from before the crop, so the wait can tell when the upload has
		// replaced it.
		String before = CatchApplication.getUser_2().getFullAvatar();
		picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The crop's output is already in the file, so the result carries an empty intent.
		shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> !before.equals(CatchApplication.getUser_2().getFullAvatar()));
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// The server's copy of the user must hold the same avatar address the app stored.
		User user = APIClient.getUser().getData();
		assertEquals(user.getFullAvatar(), CatchApplication.getUser_2().getFullAvatar());
		return user.getFullAvatar();
	}

	/** Writes a picture where the uri points, as the camera or the crop screen would. */
	private static void picture(Uri uri) throws Exception {
		// A blank 420 by 360 bitmap, compressed as JPEG at quality 90, makes a real image file at
		// the URI's path, which must be a plain file path.
		Bitmap bitmap = Bitmap.createBitmap(420, 360, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void theNextStartLogsInByItself() throws Exception {
		String phone = newUser();
		MenuActivity menu = menu();
		meTab(menu).findViewById(R.id.btn_login).performClick();
		logIn(next(menu, LoginActivity.class), phone, "a12345");
		waitFor(() -> CatchApplication.getUser_2() != null);
		// a new start: the app's memory is gone, its stored settings are not
		CatchApplication.setUser(null);
		View me = meTab(menu());
		// The me tab shows the nickname ending in the phone's last four digits once the automatic
		// login completes.
		waitFor(() -> texts(me).contains("喵友" + phone.substring(7)));
		assertEquals(phone, CatchApplication.getUser_2().getPhone());
	}

	@Test
	public void loginChecksItsFieldsFirst() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each check's toast is asserted at once, with no wait. Ten digits fail the phone check,
		// an empty password fails the presence check, and five characters fail the 6-20 length
		// check.
		logIn(login, "1380000000", "a12345");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000000", "a1234");
		assertEquals("密码应为6-20位", ShadowToast.getTextOfLatestToast());
	}
}
