/*
 * Exercises the settings screen reached from the me tab: the push switch, disk-cache size and
 * clearing, the update check with the apk download, the help pages, sharing and feedback. Most
 * tests open the screen through settings(), which goes by way of the menu. The custom Switch is
 * driven by raw touch events from tap. The push state is read back from the broadcasts sent on the
 * application. The static shareTheApp is also called by AccountRegisterTest, so it has to complete
 * the whole share round trip, up to building the entry activity that receives the answer.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dortanor.library.cache.BaseDiskCache;
import com.jallario.iGrabFirst.R;
import com.jallario.iGrabFirst.wxapi.WXEntryActivity;
import com.jallario.igisfirst.more.FeedbackActivity;
import com.jallario.igisfirst.more.MoreActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings: push, cache, version check and download, help pages, sharing, feedback. */
public class AccountSettingsTest extends AppTest {

	/** Opens the settings from the me tab. */
	private static MoreActivity settings() {
		MenuActivity menu = AccountTest.menu();
		// The more entry of the me tab starts MoreActivity, which next then takes from the menu.
		AccountTest.meTab(menu).findViewById(R.id.more_layout).performClick();
		return next(menu, MoreActivity.class);
	}

	private static void tap(View view) {
		// Down and up share one timestamp and the point (1,1) inside the view, which makes a
		// single instant tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The type of the last registration feedback that the push SDK sent (1 on, 2 off). */
	private static int lastPushFeedback() {
		// Zero means no matching broadcast was found. The loop keeps overwriting, so the latest
		// one wins: an on sent after an off gives 1.
		int type = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only broadcasts with this action count; any others sent on the application are
			// skipped.
			if ("com.tencent.android.tpush.action.FEEDBACK".equals(intent.getAction())) {
				type = intent.getIntExtra("feedback_type", 0);
			}
		}
		return type;
	}

	@Test
	public void pushOffAndOn() {
		MoreActivity more = settings();
		Switch push = (Switch) more.findViewById(R.id.switch_push);
		// Push starts enabled, so one tap turns it off and must send feedback type 2.
		assertTrue(push.isChecked());
		tap(push);
		assertFalse(CatchApplication.isEnablePush());
		assertEquals(2, lastPushFeedback());
		// the next visit shows it off
		Switch again = (Switch) Robolectric.buildActivity(MoreActivity.class).setup().get()
				.findViewById(R.id.switch_push);
		// A freshly built MoreActivity shows the switch off, which proves the setting was stored
		// and did not live only in the first screen's switch.
		assertFalse(again.isChecked());
		tap(again);
		assertTrue(CatchApplication.isEnablePush());
		assertEquals(1, lastPushFeedback());
	}

	@Test
	public void cacheSizeAndClearing() throws Exception {
		// The directory comes from the application's disk cache, so the 2048-byte file lands where
		// the settings screen measures.
		File dir = ((BaseDiskCache) ((CatchApplication) RuntimeEnvironment.getApplication()).getDiskcache())
				.getmStorageDirectory();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "cached"))) {
			out.write(new byte[2048]);
		}
		MoreActivity more = settings();
		TextView amount = (TextView) more.findViewById(R.id.clear_cache_amount);
		// 2048 bytes show as kilobytes with two decimals, such as 2.00KB. The pattern also allows
		// other files in the cache to add to the figure.
		assertTrue(amount.getText().toString(), amount.getText().toString().matches("\\d+\\.\\d\\dKB"));
		more.findViewById(R.id.clear_cache_layout).performClick();
		AccountTest.waitForToast("缓存已清除");
		// After clearing, the same label must read 0B and the planted file must be gone.
		assertEquals("0B", amount.getText().toString());
		assertFalse(new File(dir, "cached").exists());
	}

	@Test
	public void versionCheckAndDownload() throws Exception {
		MoreActivity more = settings();
		// this version is the newest
		more.findViewById(R.id.update_layout).performClick();
		// The update check runs in the background, so the test waits until a dialog exists and is
		// showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已是最新版本"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// an older one is offered the server's
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionName = "0.9";
		more.findViewById(R.id.update_layout).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("发现新版本 1.0"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-slot array lets the lambda keep the intent it finds, because a lambda cannot
		// assign a local variable.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(more).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent carries a file URI. Its file must be the downloaded apk, named for
		// 1.0, with a body that mentions 1.0.
		File apk = new File(install[0].getData().getPath());
		assertEquals("iGrabFirst-1.0.apk", apk.getName());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("1.0"));
	}

	@Test
	public void helpPages() throws Exception {
		MoreActivity more = settings();
		// Entries and expected page texts are paired by index.
		int[] entries = { R.id.questions, R.id.aboutus };
		String[] pages = { "常见问题", "关于我们" };
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			UrlGetActivity page = next(more, UrlGetActivity.class);
			String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			// Help pages must load from the /wap/ path under the igrab.server system property. The
			// test then fetches that URL itself to check the served HTML contains the page text.
			assertTrue(url, url.startsWith(System.getProperty("igrab.server") + "/wap/"));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			String html = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains(pages[i]));
		}
		more.findViewById(R.id.skill_intro).performClick();
		UrlGetActivity intro = next(more, UrlGetActivity.class);
		String url = shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl();
		// The skill intro is a bundled asset, and opening it proves the asset exists.
		assertEquals("file:///android_asset/skill_intro.html", url);
		intro.getAssets().open("skill_intro.html").close();
	}

	@Test
	public void shareTheApp() throws Exception {
		MoreActivity more = settings();
		shareTheApp(more);
		// The last toast, shown once WXEntryActivity handles the answer, must be the success
		// string.
		assertEquals(more.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
	}

	/** Shares the app to a WeChat friend; the WeChat stand-in answers through WXEntryActivity. */
	static void shareTheApp(MoreActivity more) throws Exception {
		more.findViewById(R.id.share_app).performClick();
		// The share sheet is a fragment added by a transaction, and running the pending
		// transactions makes it findable by its tag at once.
		more.getSupportFragmentManager().executePendingTransactions();
		View sheet = more.getSupportFragmentManager().findFragmentByTag("weiXinDialog").getView();
		sheet.findViewById(R.id.btn_friend).performClick();
		// The friend button starts an activity through the application. That intent is the answer,
		// and it must target WXEntryActivity.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building and setting up WXEntryActivity with the answer completes the round trip that
		// callers check afterwards.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
	}

	@Test
	public void feedback() throws Exception {
		// A fresh user has no feedback yet, so after logging in the entry opens the form rather
		// than the list.
		String phone = AccountTest.newUser();
		MoreActivity more = settings();
		more.findViewById(R.id.feedback).performClick();
		// While logged out, the feedback entry opens the login screen first.
		LoginActivity login = next(more, LoginActivity.class);
		AccountTest.logIn(login, phone, "a12345");
		waitFor(login::isFinishing);
		// no feedback yet: the form
		more.findViewById(R.id.feedback).performClick();
		FeedbackActivity form = next(more, FeedbackActivity.class);
		GridView categories = (GridView) form.findViewById(R.id.category_list);
		// Picks the category at position 1, the second one, before typing the content.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		((EditText) form.findViewById(R.id.et_content)).setText("希望多一些电影活动");
		form.findViewById(R.id.iv_right).performClick();
		// Sending happens in the background, and the form finishes once it is done.
		waitFor(form::isFinishing);
		// then the list of it
		more.findViewById(R.id.feedback).performClick();
		// Once feedback exists, the same entry opens a list that must show the new text.
		PullListActivity list = next(more, PullListActivity.class);
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("希望多一些电影活动"));
	}

	@Test
	public void earlierFeedbackWithItsReplies() throws Exception {
		login("13800000001", "a12345");
		MoreActivity more = settings();
		more.findViewById(R.id.feedback).performClick();
		PullListActivity list = next(more, PullListActivity.class);
		// This preset account already has feedback with a reply on the stub server. The expected
		// string needs the question, the reply label and the reply in that order.
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("能不能多一些电影活动？ | 回复： | 感谢建议！电影专场活动已经在筹备中，敬请期待。"));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		login("13800000001", "a12345");
		FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_content)).setText("  ");
		form.findViewById(R.id.iv_right).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
