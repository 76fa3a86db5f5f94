/*
 * Drives the reward comment form from a ticket through sending, with one picture from a camera
 * result and one from AlbumPicActivity, then follows the screens that come after. RewardTest sets
 * up the user and its used rewards, commentForm opens AddCommentActivity from
 * RewardTicketTest.firstTicket, and addToAlbum inserts MediaStore rows with real files so the
 * album has pictures to list. Picture counts are read from CatchApplication's getImage_id and
 * getSdBitmap lists, which the tests wait on.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.FileUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.event.AlbumPicActivity;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.comment.AddCommentActivity;
import com.jallario.igisfirst.event.comment.CommentListActivitity;
import com.jallario.igisfirst.event.comment.CommentStateActivity;
import com.jallario.igisfirst.user.FreeTicketActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Comment on a used reward (AddCommentActivity, from its ticket): score, text, anonymous, pictures
 * from the camera and the album, uploaded, sent; then CommentStateActivity and the shop's
 * comments.
 */
public class RewardCommentTest extends AppTest {

	/** A picture file as a camera or the album gives it. */
	private static final File PICTURE = new File("stubs/server/placeholder.png");

	/** The app's temporary folder lives in a static made by an earlier test: made anew if gone. */
	@Before
	public void tempFolder() {
		// mkdirs does nothing when the folder already exists, so running it before every test is
		// harmless.
		new File(FileUtil.docment).mkdirs();
	}

	/** Puts a picture into the phone's album: a MediaStore entry and its file. */
	static void addToAlbum(Context context, String name) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The resolver gives the new entry a DATA path; an entry alone has no picture bytes, so
		// the file is created there below.
		Uri entry = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor cursor = context.getContentResolver().query(entry, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null)) {
			// Moves to the only row of the just-inserted entry; column 0 is DATA, the only column
			// asked for.
			cursor.moveToNext();
			File file = new File(cursor.getString(0));
			file.getParentFile().mkdirs();
			// Files.copy fails if the target exists, so each name can be added only once.
			Files.copy(PICTURE.toPath(), file.toPath());
		}
	}

	/** Opens the comment form of the newest used reward, of the event with the title, from its ticket. */
	private static ActivityController<AddCommentActivity> commentForm(String title) {
		FreeTicketActivity ticket = RewardTicketTest.firstTicket();
		// Waiting for the comment view makes the tap below land on a loaded ticket.
		waitFor(() -> ticket.findViewById(R.id.comment).isShown());
		ticket.findViewById(R.id.ratingBar_layout).performClick();
		// A controller is returned rather than the activity so a test can drive the form's
		// lifecycle, as the album step needs.
		ActivityController<AddCommentActivity> form = RewardTest.started(ticket, AddCommentActivity.class);
		waitFor(() -> texts(form.get().getWindow().getDecorView()).contains(title));
		return form;
	}

	private static void tap(View view) {
		// Down and up at the same time and point make a tap; dispatchTouchEvent goes through the
		// view's touch handling, unlike performClick.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void commentWithPicturesFromTheCameraAndTheAlbum() throws Exception {
		RewardTest.newUser();
		// Two rewards are marked used; the form opens for the newest, and the other is later
		// listed as still waiting for a comment.
		RewardTest.used("8");
		RewardTest.used("3");
		// push notifications turned off in the settings
		CatchApplication.setEnablePush(false);
		ActivityController<AddCommentActivity> form = commentForm("免费电影票两张");
		AddCommentActivity add = form.get();
		CatchApplication app = (CatchApplication) add.getApplication();
		((RatingBar) add.findViewById(R.id.evaluation_ratingbar)).setRating(4);
		((EditText) add.findViewById(R.id.evaluation_text)).setText("IMAX效果震撼，爆米花也不错");
		tap(add.findViewById(R.id.switch_hide_name));
		GridView grid = (GridView) add.findViewById(R.id.grid_pic);

		// the camera writes its picture where the form asks, then answers
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The placeholder is written into the path the form asked for before the result is
		// delivered, so the form finds the file.
		Files.copy(PICTURE.toPath(), new File(output.getPath()).toPath());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> app.getImage_id().size() == 1);

		// the album
		grid.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		Intent albumIntent = shadowOf(add).getNextStartedActivity();
		assertEquals(AlbumPicActivity.class.getName(), albumIntent.getComponent().getClassName());
		// The form is paused and stopped as if the album screen covered it, then restarted after
		// the album finishes, so its return path picks up the choice.
		form.pause().stop();
		addToAlbum(add, "album1.png");
		AlbumPicActivity album = Robolectric.buildActivity(AlbumPicActivity.class, albumIntent).setup().get();
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		album.findViewById(R.id.btn_right).performClick();
		// Confirming a choice finishes the album screen.
		assertTrue(album.isFinishing());
		form.restart().start().resume();
		waitFor(() -> app.getImage_id().size() == 2);

		add.findViewById(R.id.btn_right).performClick();
		CommentStateActivity state = next(add, CommentStateActivity.class);
		assertEquals(4, ((RatingBar) state.findViewById(R.id.evaluation_ratingbared)).getRating(), 0);
		// the events still waiting for a comment
		ListView waiting = (ListView) state.findViewById(R.id.list);
		// The list starts with the other used reward, the one still waiting for a comment.
		waitFor(() -> texts(waiting).startsWith("爆米花套餐免费领"));
		waiting.performItemClick(null, 0, 0);
		EventDetailActivity detail = next(state, EventDetailActivity.class);
		// Opening an event from the list also finishes the state screen.
		assertTrue(state.isFinishing());

		// the shop's comments (the same cinema) show it, without the name, with both pictures
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("星光影城(德基店)"));
		detail.findViewById(R.id.ratingBar_layout).performClick();
		CommentListActivitity comments = next(detail, CommentListActivitity.class);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list)).getActureListView();
		waitFor(() -> texts(list).contains("IMAX效果震撼，爆米花也不错"));
		// With the name hidden, the comment shows under the anonymous label instead of the user's
		// name.
		assertTrue(texts(list).startsWith("匿名用户"));
		// The comment's own grid holds both pictures, the camera one and the album one.
		assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount());
		// hiding one's name left the push setting alone
		assertFalse(CatchApplication.isEnablePush());
	}

	@Test
	public void sendingNeedsTextAndStars() throws Exception {
		RewardTest.newUser();
		RewardTest.used("1");
		AddCommentActivity add = commentForm("免费吃火锅双人套餐").get();
		add.findViewById(R.id.btn_right).performClick();
		// Text is checked before stars, so with both missing the text message comes first.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.evaluation_text)).setText("还行");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("亲~ 给个星级评分哦", ShadowToast.getTextOfLatestToast());
		// No screen was started by either refused send.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void theAlbumGivesNineAtMost() throws Exception {
		RewardTest.newUser();
		RewardTest.used("6");
		AddCommentActivity add = commentForm("免费洗衣一件").get();
		((GridView) add.findViewById(R.id.grid_pic)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		// Ten pictures go into the album, one more than the limit.
		for (int i = 1; i <= 10; i++)
			addToAlbum(add, "album" + i + ".png");
		AlbumPicActivity album = next(add, AlbumPicActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		// Tapping all ten makes the tenth be refused with the limit toast.
		for (int i = 0; i < 10; i++)
			grid.performItemClick(null, i, 0);
		assertEquals("最多只能上传9张图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.btn_right).performClick();
		// Only nine pictures reach the form after confirming.
		assertEquals(9, ((CatchApplication) add.getApplication()).getSdBitmap().size());
	}
}
