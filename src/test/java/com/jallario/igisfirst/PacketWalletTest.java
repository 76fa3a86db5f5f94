/*
 * Checks the wallet of a user's packets, reached from tab 4 of MenuActivity, against APIClient
 * data. It covers an unused packet's formatted code and decoded QR image, a used packet's map and
 * comment flow with a camera picture, comment validation, and deleting by long press. wallet opens
 * the list and waits for rows, tab switches its filter, open taps a row by its text, and qrText
 * decodes the shown bitmap with ZXing. login must run before wallet, and some tests use fixed
 * accounts that already hold used packets.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.amap.api.maps.MapView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.event.comment.AddPkgCommentActivity;
import com.jallario.igisfirst.event.comment.CommentStateActivity;
import com.jallario.igisfirst.event.comment.PkgCommentDetailActivity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.user.UserCommentPkgDetailActivity;
import com.jallario.igisfirst.user.UserPkgDetailActivity;
import com.jallario.igisfirst.user.UserPkgListActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My packets, the wallet: its lists, a packet's code and QR code, a used packet's shop map and
 * comment, deleting a packet.
 */
public class PacketWalletTest extends AppTest {

	/** Opens the wallet from the me tab and waits for its first rows. */
	static UserPkgListActivity wallet() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// The packet entry lives on tab 4, so that tab must be current before the entry is
		// clicked.
		menu.findViewById(R.id.pkg_layout).performClick();
		UserPkgListActivity wallet = next(menu, UserPkgListActivity.class);
		// Waiting for more than one child means at least one row has been drawn.
		waitFor(() -> rows(wallet).getChildCount() > 1);
		return wallet;
	}

	/** The wallet's list. */
	static ListView rows(UserPkgListActivity wallet) {
		return (ListView) wallet.findViewById(R.id.list);
	}

	/** Switches the wallet to a tab (which empties the list) and waits for its rows to show the text. */
	static void tab(UserPkgListActivity wallet, int id, String text) {
		wallet.findViewById(id).performClick();
		// The text check ties the wait to the new tab's rows; the count alone could already be met
		// before the right rows arrive.
		waitFor(() -> rows(wallet).getAdapter().getCount() > 1 && texts(rows(wallet)).contains(text));
	}

	/** Taps the row of the packet with the name. */
	static void open(UserPkgListActivity wallet, String name) {
		ListView list = rows(wallet);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				// Children are only the visible rows, so the adapter position is the first visible
				// position plus the child index; child 2 with first visible 5 is position 7.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, position);
				return;
			}
		}
		// The message lists every visible text so a failure shows what the rows held.
		throw new AssertionError(name + " not in " + texts(list));
	}

	/** Decodes the QR code shown by the image view. */
	static String qrText(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// getPixels fills a row-major ARGB array with the width as stride, the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns luminance into black and white for QRCodeReader; if no code is
		// found, decode throws and the test fails.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Test
	public void anUnusedPacketShowsItsCodeAndQrCode() throws Exception {
		login(PacketTest.newUser(), "a12345");
		// The packet is grabbed through the API so the wallet has an unused packet without going
		// through the interface; its code is compared below.
		UserPkg pkg = APIClient.getShopPkg("2").getData();
		UserPkgListActivity wallet = wallet();
		tab(wallet, R.id.unuse, "咖啡10元立减券");
		assertTrue(PacketTest.screen(wallet).contains("￥10 | 咖啡10元立减券 | 满30元可用"));
		open(wallet, "咖啡10元立减券");
		UserPkgDetailActivity detail = next(wallet, UserPkgDetailActivity.class);
		waitFor(() -> PacketTest.screen(detail).contains("咖啡10元立减券"));
		String code = pkg.getPacketCode();
		// The screen shows the code in groups of four joined by hyphens, 123456789012 as
		// 1234-5678-9012; substring(8) takes the rest, however long.
		assertEquals(code.substring(0, 4) + "-" + code.substring(4, 8) + "-" + code.substring(8),
				PacketTest.text(detail, R.id.code));
		// Only containment is checked, so the QR payload may carry other parameters besides
		// packet_code.
		assertTrue(qrText((ImageView) detail.findViewById(R.id.qrcode)).contains("packet_code=" + code));
	}

	@Test
	public void aUsedPacketShowsItsShopOnTheMapAndTakesACommentWithAPicture() throws Exception {
		login("13800000000", "a12345");
		UserPkgListActivity wallet = wallet();
		tab(wallet, R.id.comment, "未评论");
		open(wallet, "美甲30元优惠券");
		UserCommentPkgDetailActivity used = next(wallet, UserCommentPkgDetailActivity.class);
		waitFor(() -> PacketTest.screen(used).contains("美甲小屋(老门东店) | 剪子巷12号"));

		used.findViewById(R.id.btn_map_se).performClick();
		MapDetailActivity map = next(used, MapDetailActivity.class);
		assertTrue(PacketTest.screen(map).contains("美甲小屋(老门东店) | 剪子巷12号"));
		// The map centres on the used packet's shop, latitude compared within 1e-9.
		assertEquals(32.0152, ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-9);

		used.findViewById(R.id.ratingBar_layout).performClick();
		AddPkgCommentActivity add = next(used, AddPkgCommentActivity.class);
		waitFor(() -> PacketTest.screen(add).contains("￥30 | 美甲30元优惠券"));
		// a photo from the camera: the add tile, then the camera button
		GridView pictures = (GridView) add.findViewById(R.id.grid_pic);
		// Item 0 is the add tile; it opens a dialog that offers the camera.
		pictures.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a 40 by 30 JPEG to the path the form put in
		// EXTRA_OUTPUT, then answers RESULT_OK, so the form reads the file it asked for.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// A count of 2 is the new picture plus the add tile.
		waitFor(() -> pictures.getAdapter().getCount() == 2);
		((EditText) add.findViewById(R.id.evaluation_text)).setText("做得很细致");
		((RatingBar) add.findViewById(R.id.evaluation_ratingbar)).setRating(4);
		add.findViewById(R.id.btn_right).performClick();
		CommentStateActivity thanks = next(add, CommentStateActivity.class);
		// The thank-you screen shows the rating that was sent, compared exactly.
		assertEquals(4, ((RatingBar) thanks.findViewById(R.id.evaluation_ratingbared)).getRating(), 0);

		// back in the wallet, the packet is commented; its detail opens the comment
		UserPkgListActivity again = wallet();
		waitFor(() -> PacketTest.screen(again).contains("已评论"));
		open(again, "美甲30元优惠券");
		UserCommentPkgDetailActivity commented = next(again, UserCommentPkgDetailActivity.class);
		waitFor(() -> PacketTest.screen(commented).contains("美甲小屋(老门东店)")
				&& ((RatingBar) commented.findViewById(R.id.detail_ratingbar)).getRating() == 4);
		commented.findViewById(R.id.ratingBar_layout).performClick();
		PkgCommentDetailActivity seen = next(commented, PkgCommentDetailActivity.class);
		waitFor(() -> PacketTest.screen(seen).contains("做得很细致"));
		assertTrue(PacketTest.screen(seen).contains("美甲小屋(老门东店) | 美甲30元优惠券"));
		// The comment detail's grid holds exactly one picture, the one taken above.
		assertEquals(1, ((GridView) seen.findViewById(R.id.grid_pic)).getAdapter().getCount());
	}

	@Test
	public void aCommentNeedsTextAndStars() throws Exception {
		login("13800000000", "a12345");
		AddPkgCommentActivity add = Robolectric.buildActivity(AddPkgCommentActivity.class,
				new Intent().putExtra(AddPkgCommentActivity.INTNET_USERPACKETID, usedPacketId())).setup().get();
		waitFor(() -> PacketTest.screen(add).contains("美甲30元优惠券"));
		add.findViewById(R.id.btn_right).performClick();
		// Empty text is refused first, with the app's string resource as the toast.
		assertEquals(add.getString(R.string.text_empty_return), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.evaluation_text)).setText("不错");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("亲~ 给个星级评分哦", ShadowToast.getTextOfLatestToast());
		// Neither refused send started another screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void deleteAUsedPacketButNotAnUnusedOne() throws Exception {
		login("13800000010", "a12345");
		UserPkg unused = APIClient.getShopPkg("2").getData();
		UserPkgListActivity wallet = wallet();
		waitFor(() -> PacketTest.screen(wallet).contains("火锅50元代金券"));
		ListView list = rows(wallet);
		// the unused one (newest, first): no dialog
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The listener is called directly rather than through a touch, with child 0 at position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// the used one
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// Confirming the dialog deletes the packet on the server and removes its row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !PacketTest.screen(wallet).contains("火锅50元代金券"));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After the delete the server holds one packet, and it is the unused one grabbed at the
		// start.
		assertEquals(1, APIClient.getUserPkgList(1, "").getData().getTotal());
		assertEquals(unused.getId(), APIClient.getUserPkgList(1, "").getData().getList().get(0).getId());
	}

	/** The id of the logged-in user's used packet. */
	static String usedPacketId() throws Exception {
		for (UserPkg pkg : APIClient.getUserPkgList(1, "").getData().getList()) {
			// State 2 is what this helper takes as used; the first match on page 1 is returned.
			if (pkg.getState() == 2) {
				return pkg.getId() + "";
			}
		}
		throw new AssertionError("no used packet");
	}
}
