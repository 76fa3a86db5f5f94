/*
 * Checks what the menu does with a push the user opens, by pausing the menu, sending the
 * notification-open broadcast and resuming. A push whose custom content names a link must start
 * that link's screen exactly once. A push without content must start nothing. The receiver's
 * static NotifyMsgSucced flag shows whether it took the content. A started screen is looked for
 * only after the resume.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.push.MessageReceiver;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A push message carrying a link: the menu opens its target when it resumes. */
public class ActivitiesPushTest extends AppTest {

	@Test
	public void anOpenedMessagesLinkOpensWhenTheMenuResumes() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		// Drops whatever setup started, so any started activity seen later can only come from the
		// push.
		shadowOf(menu).clearNextStartedActivities();
		controller.pause();
		// The resumed menu must turn this apply link with value 1 into the event detail screen,
		// whose title then loads from the server.
		open(menu, "{\"linkType\":\"apply\",\"linkValue\":\"1\"}");
		assertTrue(MessageReceiver.NotifyMsgSucced);
		controller.resume();
		SignUpEventDetailActivity target = next(menu, SignUpEventDetailActivity.class);
		TextView title = (TextView) target.findViewById(R.id.title);
		waitFor(() -> "咖啡品鉴会".equals(title.getText().toString()));
		// once only
		controller.pause().resume();
		// A second pause and resume must start nothing, so the link is used up on its first
		// resume.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void aMessageWithoutALinkOpensNothing() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		shadowOf(controller.get()).clearNextStartedActivities();
		controller.pause();
		open(controller.get(), null);
		// With null content the flag stays false, the value resetStatics gives it before each
		// test.
		assertFalse(MessageReceiver.NotifyMsgSucced);
		controller.resume();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** The user opens a push notification: XG tells the app's push receiver, with its content. */
	private static void open(MenuActivity menu, String customContent) {
		Intent clicked = new Intent("com.tencent.android.tpush.action.FEEDBACK");
		// Addressed to the app's own package, so only this app's receivers get it.
		clicked.setPackage(menu.getPackageName());
		clicked.putExtra("feedback_type", 3);
		clicked.putExtra("custom_content", customContent);
		menu.sendBroadcast(clicked);
		// Runs the queued broadcast on the main looper before the caller reads the flag.
		ShadowLooper.idleMainLooper();
	}
}
