/*
 * Runs the talent-show screens end to end against the in-process server: the list's like toggle,
 * paging and pull refresh; the detail's pictures, comment paging, like and comment box; the user's
 * own shows with a delete; and adding a show with a place, a camera photo and an album photo. Most
 * tests first create data through APIClient with newShow. It logs in as the posting user, posts a
 * show with unique text and logs out again, so each screen has to find that text on top. Screens
 * are reached by clicking through the menu, and next or started turns each started intent into a
 * live activity.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.event.AlbumPicActivity;
import com.jallario.igisfirst.show.AddActivity;
import com.jallario.igisfirst.show.MyShowListActivity;
import com.jallario.igisfirst.show.ShowDetailActivity;
import com.jallario.igisfirst.show.ShowListActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.dortanor.library.task.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Talent shows: the list, a show's detail, my shows, adding a show. */
public class ActivitiesShowTest extends AppTest {

	@Test
	public void likeAndUnlikeFromTheListLoggingInFirst() throws Exception {
		// With no comments and no likes the row's count starts at 0, and newShow leaves the app
		// logged out.
		String text = newShow(0);
		ShowListActivity list = openShowList();
		ListView rows = withOnTop(list, text);
		TextView good = (TextView) rows.getChildAt(0).findViewById(R.id.good);
		assertEquals("0", good.getText().toString());
		// Logged out, the click only toasts and starts the login screen that logIn then fills in.
		good.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ActivitiesSignUpTest.logIn(list, "13800000000");
		// Waits for the login screen's task to store the user before clicking again.
		waitFor(() -> CatchApplication.getUser_2() != null);

		good.performClick();
		waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again after each like, so the count comes from whatever view the
		// list shows now.
		assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.good)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.good).performClick();
		waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((TextView) rows.getChildAt(0).findViewById(R.id.good)).getText().toString());
	}

	@Test
	public void theListLoadsMoreAtItsEndAndRefreshesOnAPull() throws Exception {
		// Posts shows until the server holds more than ten, so the first page of ten is not the
		// last and scrolling has more to load.
		while (APIClient.getshowList(1).getData().getTotal() <= 10) {
			newShow(0);
		}
		ShowListActivity list = openShowList();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The ten rows of page one plus one more adapter entry make 11.
		waitFor(() -> rows.getAdapter().getCount() == 10 + 1);
		// Row 9 is the last of page one, so reaching it must fetch page two and push the count
		// past 11.
		rows.setSelection(9);
		waitFor(() -> rows.getAdapter().getCount() > 10 + 1);

		// A show posted after loading appears only once the pull reloads from page one, which also
		// brings the count back to 11.
		String text = newShow(0);
		rows.setSelection(0);
		ActivitiesPointTest.pullDown((SwipeRefreshLayout) list.findViewById(R.id.swipe_ly));
		waitFor(() -> rows.getAdapter().getCount() == 10 + 1 && texts(rows.getChildAt(0)).contains(text));
	}

	@Test
	public void detailShowsPicturesPagesCommentsTakesALikeAndAComment() throws Exception {
		// Twelve comments span two pages of ten, so the detail must fetch both: 12 comments plus
		// one extra entry gives 13.
		String text = newShow(12);
		// The first user did not write the comments, so liking and commenting are both open to
		// them.
		login("13800000000", "a12345");
		ShowListActivity list = openShowList();
		ListView rows = withOnTop(list, text);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShowDetailActivity detail = next(list, ShowDetailActivity.class);
		assertEquals(text, ((TextView) detail.findViewById(R.id.comment)).getText().toString());
		GridView pictures = (GridView) detail.findViewById(R.id.grid_pic);
		// newShow uploads one picture, so the grid holds one entry.
		assertEquals(1, pictures.getAdapter().getCount());
		ListView comments = (ListView) detail.findViewById(R.id.list);
		// both pages of comments
		waitFor(() -> comments.getAdapter().getCount() == 12 + 1);

		detail.findViewById(R.id.praise_layout).performClick();
		waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) detail.findViewById(R.id.praisenum)).getText().toString());

		// Opens the comment box, which the next line checks is shown.
		detail.findViewById(R.id.send_comment).performClick();
		assertTrue(detail.findViewById(R.id.com).isShown());
		((EditText) detail.findViewById(R.id.edit)).setText("拍得真好");
		detail.findViewById(R.id.go).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// from the first page again: the new comment on top, then the rest
		waitFor(() -> comments.getAdapter().getCount() == 13 + 1);
		assertTrue(texts(comments.getChildAt(0)).contains("拍得真好"));

		// Tapping the only picture opens the full-screen album.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		next(detail, AlbumFullScreenActivity.class);
	}

	@Test
	public void aCommentNeedsALoginThenText() throws Exception {
		String text = newShow(0);
		ShowListActivity list = openShowList();
		ListView rows = withOnTop(list, text);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShowDetailActivity detail = next(list, ShowDetailActivity.class);
		// Logged out, the comment button toasts and starts the login screen. The test then logs in
		// through the API instead of through that screen.
		detail.findViewById(R.id.send_comment).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(detail, LoginActivity.class);

		login("13800000000", "a12345");
		detail.findViewById(R.id.send_comment).performClick();
		// Sending an empty box is refused with a toast asking for text.
		detail.findViewById(R.id.go).performClick();
		waitFor(() -> "请输入评论内容！".equals(ShadowToast.getTextOfLatestToast()));
		// one comment each
		((EditText) detail.findViewById(R.id.edit)).setText("好看");
		detail.findViewById(R.id.send_comment).performClick();
		detail.findViewById(R.id.go).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// After one comment, the button refuses at once to open the box again for the same user.
		detail.findViewById(R.id.send_comment).performClick();
		assertEquals("您已经评论过！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsKeepPagingAfterTheScreenReturns() throws Exception {
		// Twenty-five comments take three pages of ten: 10, 10 and 5.
		String text = newShow(25);
		TalentShowBean show = APIClient.getshowList(1).getData().getList().get(0);
		assertEquals(text, show.getComment());
		// the screen's requests wait until let go
		PausedExecutorService background = new PausedExecutorService();
		// Routes AsyncTasks to the paused executor, so a screen request runs only when runAll is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class);
		intent.putExtra(ShowDetailActivity.INTENT_SHOW, show);
		ActivityController<ShowDetailActivity> controller = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup();
		ListView comments = (ListView) controller.get().findViewById(R.id.list);
		// Runs the first page's request and delivers its result: ten comments plus one extra entry
		// make 11.
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals(10 + 1, comments.getAdapter().getCount());
		// the screen leaves and returns while the second page is on its way
		controller.pause().resume();
		// runAll never returns a negative count, so each poll runs whatever is queued and then
		// checks that all 25 comments plus one entry arrived.
		waitFor(() -> background.runAll() >= 0 && comments.getAdapter().getCount() == 25 + 1);
	}

	@Test
	public void myShowsDeleteOne() throws Exception {
		String text = newShow(0);
		// Logs in as the posting user, so the show is listed among that user's own shows.
		login("13800000001", "a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// With tab 4 current, the my-shows entry can be clicked.
		menu.findViewById(R.id.show_layout).performClick();
		MyShowListActivity mine = next(menu, MyShowListActivity.class);
		ListView rows = (ListView) mine.findViewById(R.id.list);
		waitFor(() -> rows.getChildCount() > 0 && texts(rows.getChildAt(0)).contains(text));
		// Calls the long-click listener directly, as a long press would, which brings up an alert
		// asking to confirm the delete.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(rows).contains(text));
		// Checks the server too, so the delete must have reached it and not only the list.
		assertFalse(APIClient.getmyshowList(1).getData().getList().stream().anyMatch(s -> text.equals(s.getComment())));
	}

	@Test
	public void addAShowWithAPlaceAndPhotosThenSeeItInTheList() throws Exception {
		login("13800000000", "a12345");
		MenuActivity menu = findTab();
		menu.findViewById(R.id.darenxiu).performClick();
		// Keeps the list's controller so it can be paused and resumed once the add screen
		// finishes.
		ActivityController<ShowListActivity> shows = started(menu, ShowListActivity.class);
		ShowListActivity list = shows.get();
		list.findViewById(R.id.camare).performClick();
		ActivityController<AddActivity> adding = started(list, AddActivity.class);
		AddActivity add = adding.get();
		// The nanoTime suffix makes the text unique, so the new show can be found on top of the
		// list.
		String text = "新秀" + System.nanoTime();
		((EditText) add.findViewById(R.id.edit)).setText(text);
		// the place, typed by hand
		add.findViewById(R.id.caidan).performClick();
		// The place menu opens as a popup; its hand entry shows a field for typing the place.
		PopupWindow places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		places.getContentView().findViewById(R.id.hand).performClick();
		((EditText) add.findViewById(R.id.handposition)).setText("夫子庙");
		// a photo from the camera
		GridView grid = (GridView) add.findViewById(R.id.grid_pic);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		// The camera intent carries the Uri the photo must be written to. The test writes a JPEG
		// there and returns RESULT_OK as a camera would.
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(photo.getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// uploaded: its thumbnail before the add tile
		waitFor(() -> grid.getAdapter().getCount() == 1 + 1);
		// and one from the album
		File picture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + System.nanoTime() + ".jpg"));
		// Registers Album under MediaStore's authority, so the album screen's query gets one row
		// naming the test picture.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Album.picture = picture.getPath();
		// Position 1 is now the add tile, after the camera photo's thumbnail.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		// Stops the add screen as leaving it for the album would, so the later restart and resume
		// replay the return.
		adding.pause().stop();
		AlbumPicActivity album = next(add, AlbumPicActivity.class);
		GridView albumGrid = (GridView) album.findViewById(R.id.gridview);
		albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
		album.findViewById(R.id.btn_right).performClick();
		// No result is delivered here, so the add screen must pick the chosen picture up while
		// restarting and resuming.
		assertTrue(album.isFinishing());
		adding.restart().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2 + 1);

		// Submitting uploads the show; on success it toasts and the add screen finishes.
		add.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// back on the list, the new show on top with its place and photos
		shows.pause().resume();
		ListView rows = withOnTop(list, text);
		assertTrue(texts(rows.getChildAt(0)).contains("夫子庙"));
		// Two photos, one from the camera and one from the album, so the row's grid has two
		// entries and no add tile.
		assertEquals(2, ((GridView) rows.getChildAt(0).findViewById(R.id.grid_pic)).getAdapter().getCount());
	}

	@Test
	public void aShowNeedsAPhoto() throws Exception {
		login("13800000000", "a12345");
		// Built directly, without the menu; text alone is refused with the empty-show message and
		// the screen stays open.
		AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edit)).setText("只有文字");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals(add.getString(R.string.text_empty_show), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** The phone's album, as MediaStore lists it: one picture. */
	public static class Album extends ContentProvider {
		/**
		 * The path returned in the single row, set by the test before the album screen queries.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uses the caller's projection but fills only one value, so the caller must ask for
			// exactly one column: addRow needs one value per column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a small JPEG picture to the file. */
	private static File jpeg(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40 by 30 bitmap compressed at quality 90 gives a small, valid JPEG for the
			// uploads.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A new show of user 2 (the newest) with a picture and that many comments of user 2. */
	private static String newShow(int comments) throws Exception {
		// nanoTime makes each show's text unique across tests that share one server.
		String text = "秀" + System.nanoTime();
		login("13800000001", "a12345");
		// The same cache file is rewritten on each call. The upload reads it before any later call
		// writes it again.
		File picture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.jpg"));
		int image = APIClient.uploadshowpicNew(picture).getData().getimageId();
		// The picture list holds image ids, each followed by a comma; here there is one id.
		assertEquals(Result.RESULT_SUCCESS, APIClient.checkaddShow(text, "新街口", image + ",").getResult());
		// The first show on page one is the one just posted, so its id is the one the comments go
		// to.
		String id = String.valueOf(APIClient.getshowList(1).getData().getList().get(0).getId());
		for (int i = 0; i < comments; i++) {
			APIClient.saveComment(id, "评论" + i);
		}
		// Logs out again, so each test decides for itself whom to log in as.
		CatchApplication.setUser(null);
		CatchApplication.setLoginSessionId(null);
		return text;
	}

	/** Waits for the screen's list to show the text in its top row; answers the list. */
	private static ListView withOnTop(Activity screen, String text) {
		ListView rows = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> rows.getChildCount() > 0 && texts(rows.getChildAt(0)).contains(text));
		return rows;
	}

	/** The menu on its find tab. */
	private static MenuActivity findTab() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		return menu;
	}

	/** The menu's find tab, then its talent show entry. */
	private static ShowListActivity openShowList() {
		MenuActivity menu = findTab();
		menu.findViewById(R.id.darenxiu).performClick();
		return next(menu, ShowListActivity.class);
	}

	/** As {@link #next}, keeping the screen's controller to take it through its life. */
	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		// A one-element array lets the lambda hand the intent out, since a lambda cannot assign a
		// local variable.
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen is taken only once.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		// Unlike next, returns the controller, so the caller can drive pause, stop, restart and
		// resume.
		return Robolectric.buildActivity(cls, intent[0]).setup();
	}
}
