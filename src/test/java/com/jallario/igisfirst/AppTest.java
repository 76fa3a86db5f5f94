/*
 * Base class that every screen test extends. It runs under Robolectric with the real TabHost and
 * starts the in-process server when the class is first initialised. It points the app at that
 * server, resets the app's static state before each test and waits for background work after each
 * test. Tests move between screens with next, read screens with texts, log in with login, and poll
 * with waitFor, which the other helpers build on.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

import com.dortanor.library.task.Result;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.push.MessageReceiver;
import com.jallario.igisfirst.util.weixin.WeiXinUtil;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in-process, the app's server setting points at
 * it, and the location stand-in reports a fix in Nanjing. AsyncTasks run on real threads, so
 * {@link #waitFor} idles the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class })
public abstract class AppTest {

	/**
	 * Robolectric's own TabHost shadows keep every tab's content showing and its indicators out of
	 * the TabWidget; these empty shadows let the real TabHost run, as on a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static {
		// Set in a static initializer, so the properties hold before any test builds an activity.
		System.setProperty("igrab.server", StubServer.start());
		System.setProperty("igrab.lat", "32.04");
		System.setProperty("igrab.lng", "118.78");
		System.setProperty("igrab.city", "南京");
	}

	/**
	 * The app keeps some state in statics, which outlive a test: each test starts logged out, and
	 * the WeChat helper, a singleton bound to the application it first met, meets this test's.
	 */
	@Before
	public void resetStatics() throws Exception {
		CatchApplication.setUser(null);
		CatchApplication.setCallBackListener(null);
		CatchApplication.event = null;
		CatchApplication.reward = null;
		MessageReceiver.NotifyMsgSucced = false;
		// The singleton's field is private, so reflection clears it; the next use then builds a
		// new one for this test's application.
		Field weChat = WeiXinUtil.class.getDeclaredField("instance");
		weChat.setAccessible(true);
		weChat.set(null, null);
	}

	/** Waits for the app's background tasks to end, so that none answers into the next test. */
	@After
	public void settleTasks() {
		settle();
	}

	/** Waits until no AsyncTask runs or waits, then runs what they posted. */
	protected static void settle() {
		// Casts the default AsyncTask pool to ThreadPoolExecutor to read its active count and
		// queue.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		// Results the tasks posted run only once the main looper idles.
		ShadowLooper.idleMainLooper();
	}

	/** Logs in through the app's own call and keeps the user as LoginTask does on success. */
	protected static User login(String phone, String password) throws Exception {
		// The server's message becomes the assertion message when the login fails.
		Result<User> result = APIClient.login(phone, password);
		assertEquals(result.getMsg(), Result.RESULT_SUCCESS, result.getResult());
		CatchApplication.setUser(result.getData());
		CatchApplication.setLoginSessionId(result.getData().getSessionId());
		return result.getData();
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until the condition holds;
	 * fails after ten seconds.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// The limit is ten seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// The condition is checked only after idling, so even one that is already true costs
			// one pass.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure.
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews under the view, in layout order, joined by " | ". */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// isShown also checks ancestors, so a hidden view adds nothing, and neither does its
		// subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				// Text is trimmed and blank text skipped: a row holding "A ", an empty view and
				// "B" gives "A | B".
				sb.append(sb.length() == 0 ? "" : " | ").append(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Waits for the activity to start the given screen, then creates, starts and resumes it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// An implicit intent has no component, so this fails with a clear message instead of a
		// NullPointerException on the next line.
		assertNotNull(started[0].getComponent());
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// The new screen gets the very intent the activity started, extras included.
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}
}
