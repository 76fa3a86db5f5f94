/*
 * Checks the points screen opened from the me tab: its balance, a log list loaded page by page
 * from the server, a pull-to-refresh that reloads from the first page, and the link to the rules
 * page. pullDown fakes a finger drag on the SwipeRefreshLayout. It then forces the settle
 * animation to end by back-dating its start and drawing twice, so the refresh begins without real
 * frames.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.user.MyPointActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Points: the balance and its log, from the me tab. */
public class ActivitiesPointTest extends AppTest {

	@Test
	public void pointsAndTheirLogPagedAndRefreshed() throws Exception {
		login("13800000001", "a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		menu.findViewById(R.id.point_layout).performClick();
		MyPointActivity points = next(menu, MyPointActivity.class);
		assertEquals("30", ((TextView) points.findViewById(R.id.my_point)).getText().toString());
		ListView log = (ListView) points.findViewById(R.id.list);
		// the newest line first, with its date
		waitFor(() -> log.getAdapter().getCount() == 10 + 2);
		String newest = texts(log.getChildAt(1));
		// The newest line has its reason, a yyyy-MM-dd HH:mm time and -10.
		assertTrue(newest, newest.matches("幸运转盘抽奖 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| -10"));
		// the next page at the bottom
		int all = APIClient.getMyPoint(1).getData().getTotal();
		// Selecting near the end of the list triggers loading the following page.
		log.setSelection(log.getCount() - 2);
		waitFor(() -> log.getAdapter().getCount() == all + 2);
		// a share earns points; a pull at the top shows it, from the first page again
		APIClient.shareForPoint();
		log.setSelection(0);
		pullDown((SwipeRefreshLayout) points.findViewById(R.id.swipe_ly));
		waitFor(() -> log.getAdapter().getCount() == 10 + 2 && texts(log.getChildAt(1)).startsWith("分享奖励"));
	}

	@Test
	public void thePointsPageLink() throws Exception {
		login("13800000001", "a12345");
		MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class).setup().get();
		points.findViewById(R.id.rule).performClick();
		UrlGetActivity page = next(points, UrlGetActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("igrab.server") + "/wap/myPoint/index.html"));
	}

	/** Pulls the list down from its top by a finger's drag, as the user does to refresh it. */
	static void pullDown(SwipeRefreshLayout swipe) {
		// The drag can refresh only when the layout is enabled and its list is at the top.
		waitFor(() -> swipe.isEnabled() && !swipe.canChildScrollUp());
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Moves from y 30 to 610 in 20-pixel steps, 30 moves in all, after the down at y 10.
		for (int y = 30; y <= 610; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 610, 0));
		// the spinner settles (its animation over) at the next frame drawn, and the list refreshes
		for (int i = 0; i < swipe.getChildCount(); i++) {
			Animation settle = swipe.getChildAt(i).getAnimation();
			if (settle != null) {
				// Back-dating the start by 10 seconds makes the animation already over at the next
				// draw.
				settle.setStartTime(swipe.getDrawingTime() - 10000);
			}
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
		// Two draws into an offscreen bitmap supply the frames at which the back-dated animation
		// ends and the refresh proceeds.
		swipe.draw(canvas);
		swipe.draw(canvas);
	}
}
