/*
 * Plays the butterfly AR game through its activity. Helpers give the phone an accelerometer and
 * the asset cache folder, open the butterfly event, start the game from its catch button and tear
 * it down. The main test alternates button catches and accelerometer shakes until a new alert
 * dialog shows a win or the patience runs out. On a timeout it leaves that game and starts a fresh
 * one, failing after 30 games. After the win it declines the dialog, lets the WeChat answer arrive
 * and finds the reward unused. A second test checks that the guide's do-not-show choice outlasts
 * the game.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.butterfly.ButterflyLocationBasedAR;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The AR butterfly game (ButterflyLocationBasedAR with the metaio stand-in), from the detail of
 * the seeded butterfly event: the guide, aim and catch, the win's grab, the share and the reward.
 */
public class RewardGameTest extends AppTest {

	/**
	 * How long a player tries one game before leaving it and starting again, in ms: most games are
	 * won within it, if at all.
	 */
	private static final long PATIENCE = 3000;

	/**
	 * Opens the butterfly event from the home tab's hot list. The phone has an accelerometer, for
	 * the shake. Robolectric lists an asset folder with its sub-folders' files (a device lists its
	 * own entries), so the copy of the game's assets is given the cache folder it expects.
	 */
	private static EventDetailActivity butterflyEvent(MenuActivity menu) {
		// The accelerometer is registered before the event opens, so the game finds a default
		// sensor when it starts listening.
		SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// mkdirs also creates any missing parent folders. A folder left by an earlier test does no
		// harm.
		new File(CacheCopyUtil.getCacheDoc(RuntimeEnvironment.getApplication()), "ButterflyLocationBasedAR/Assets").mkdirs();
		// "2" is the id of the seeded butterfly event on the home tab's hot list.
		return RewardTest.fromHome(menu, "2");
	}

	private static ActivityController<ButterflyLocationBasedAR> play(EventDetailActivity detail) {
		// The click only queues the game's intent. started() picks that intent up and builds the
		// activity from it.
		detail.findViewById(R.id.btn_catch).performClick();
		return RewardTest.started(detail, ButterflyLocationBasedAR.class);
	}

	/** The player goes back from the game: it closes, and its render thread and sensor with it. */
	private static void leave(ActivityController<ButterflyLocationBasedAR> game) {
		game.get().findViewById(R.id.btn_back).performClick();
		assertTrue(game.get().isFinishing());
		// Running the controller through pause, stop and destroy lets the finished game release
		// its thread and listener before the next game is built.
		game.pause().stop().destroy();
	}

	/** A shake: the z acceleration jumps. */
	private static void shake(ButterflyLocationBasedAR game) {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The first reading at rest gives a baseline. The second differs from it by 20 on z only,
		// and that jump is what a shake is.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 20 }).build());
	}

	@Test
	public void catchTheButterfliesToWinTheEvent() throws Exception {
		RewardTest.newUser();
		EventDetailActivity detail = butterflyEvent(RewardTest.menu());
		ActivityController<ButterflyLocationBasedAR> game = play(detail);
		// A new game opens on its guide, whose only texts are its skip and next buttons.
		assertEquals("跳过 | 下一步", texts(game.get().getWindow().getDecorView()));
		game.get().findViewById(R.id.nextGuide).performClick();
		game.get().findViewById(R.id.nextGuide).performClick();
		// Two presses of next leave the guide, and the catch button is then shown.
		assertTrue(game.get().findViewById(R.id.btn_catch).isShown());

		// Catches whatever is aimed (the butterfly nearest the view's middle), by the button and by
		// a shake in turn. The stand-in's view does not turn with the phone, so a player who cannot
		// aim elsewhere leaves a game that drags on and starts again.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Set<String> toasts = new HashSet<String>();
		for (int games = 1;; games++) {
			ButterflyLocationBasedAR playing = game.get();
			long end = System.currentTimeMillis() + PATIENCE;
			// The counter is held in an array so the lambda can change it. Even tries click and
			// odd tries shake, so tries 0, 1 and 2 are click, shake, click.
			int[] tries = new int[1];
			waitFor(() -> {
				if (tries[0]++ % 2 == 0) {
					playing.findViewById(R.id.btn_catch).performClick();
				} else {
					shake(playing);
				}
				// The set keeps every distinct latest toast seen across all polls and games, so a
				// progress message counts even if a later one replaces it.
				toasts.add(ShadowToast.getTextOfLatestToast());
				// Each poll ends the game's loop on a new alert dialog or once PATIENCE, 3000 ms,
				// has passed since this game began.
				return ShadowAlertDialog.getLatestAlertDialog() != before || System.currentTimeMillis() > end;
			});
			// a winning catch may still be grabbing the event (its loading dialog shows)
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || !ShadowDialog.getLatestDialog().isShowing());
			if (ShadowAlertDialog.getLatestAlertDialog() != before) {
				break;
			}
			// games reaches 30 only after 29 failed games, and then the assertion fails with that
			// count.
			assertTrue("no win in " + games + " games", games < 30);
			leave(game);
			game = play(detail);
			// Restarted games skip the guide with its jump button instead of paging through it.
			game.get().findViewById(R.id.jumpGuide).performClick();
		}
		// the event's rule: five butterflies
		assertTrue(toasts.contains("已抓到4只，还差1只"));
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		// The pattern accepts 14 or 15 minutes, since the remaining time may already have ticked
		// down by one.
		assertTrue(shadowOf(won).getMessage().toString().matches("恭喜~抢到免单卷了喵，需要在1[45]分钟内分享激活喵"));

		// The negative button closes the game, so the test waits for it to finish before tearing
		// it down.
		won.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(game.get()::isFinishing);
		game.pause().stop().destroy();
		// the game screen has closed: the activation that the share starts shows no message of its
		// own, WeChat's answer does
		RewardTest.wechatAnswers();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		UserRewardActivity rewards = RewardTest.fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		// The reward shows as unused only after the share's answer has activated it.
		waitFor(() -> texts(RewardTest.list(rewards)).matches("捉蝴蝶赢拿铁 \\| 有效期至\\S+ \\| 未使用"));
	}

	@Test
	public void theGuideCanStayAway() throws Exception {
		RewardTest.newUser();
		EventDetailActivity detail = butterflyEvent(RewardTest.menu());
		ActivityController<ButterflyLocationBasedAR> game = play(detail);
		// The first press pages the guide. The box is checked before the second press, which
		// closes the guide with the choice kept for the next game.
		game.get().findViewById(R.id.nextGuide).performClick();
		((CheckBox) game.get().findViewById(R.id.nextTimeNoShow)).setChecked(true);
		game.get().findViewById(R.id.nextGuide).performClick();
		leave(game);
		ButterflyLocationBasedAR again = play(detail).get();
		assertFalse(again.findViewById(R.id.guide).isShown());
		assertTrue(again.findViewById(R.id.btn_catch).isShown());
	}
}
