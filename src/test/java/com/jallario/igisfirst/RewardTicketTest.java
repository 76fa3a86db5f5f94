/*
 * Tests the ticket screen of a reward opened from my rewards. It checks the event text, the
 * formatted code and the text decoded from the QR image with ZXing. It then uses the ticket
 * through its confirm dialog and follows the shop to the map. Other cases are a use refused
 * because the server already recorded one, and a ticket that shows and opens a comment posted
 * through the API. firstTicket always opens row 0, so each test makes a fresh user whose single
 * reward is that row.
 */
package com.jallario.igisfirst;

import static com.jallario.igisfirst.RewardTest.ensure;
import static com.jallario.igisfirst.RewardTest.fromMeTab;
import static com.jallario.igisfirst.RewardTest.list;
import static com.jallario.igisfirst.RewardTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.event.comment.CommentDetailActivity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.user.FreeTicketActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.util.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A reward's ticket (user/FreeTicketActivity, from my rewards): the event, the code and its QR
 * code, use it once, the shop and its place, the comment made.
 */
public class RewardTicketTest extends AppTest {

	/** Opens my rewards from the me tab and the first reward's ticket. */
	static FreeTicketActivity firstTicket() {
		UserRewardActivity rewards = fromMeTab(R.id.victory_layout, UserRewardActivity.class);
		ListView list = list(rewards);
		// Waiting for at least one row keeps the click from landing on an empty list.
		waitFor(() -> rows(list) > 0);
		list.performItemClick(null, 0, 0);
		FreeTicketActivity ticket = next(rewards, FreeTicketActivity.class);
		// The QR drawable appears once the ticket has loaded, and qrCode needs it.
		waitFor(() -> ((ImageView) ticket.findViewById(R.id.iv_code)).getDrawable() != null);
		return ticket;
	}

	@Test
	public void useTheTicketOnceThenFindTheShop() throws Exception {
		RewardTest.newUser();
		// An active, unused reward is the only kind that shows the use button.
		UserReward reward = RewardTest.active("6");
		FreeTicketActivity ticket = firstTicket();
		View screen = ticket.getWindow().getDecorView();
		assertTrue(texts(screen).contains("免费洗衣一件 | 任意衣物干洗一件。"));
		// The code is shown in the form CommonUtil.formateRewardCode gives it, while the QR
		// carries it raw.
		assertTrue(texts(screen).contains("兑换码： | " + CommonUtil.formateRewardCode(reward.getCode())));
		assertTrue(qrCode(ticket).contains("reward_code=" + reward.getCode()));
		View use = ticket.findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, use.getVisibility());

		use.performClick();
		ensure(ticket, "useTicketDialog");
		waitFor(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()));
		// the used reward: no more use, the shop and the way to comment
		waitFor(() -> use.getVisibility() != View.VISIBLE && ticket.findViewById(R.id.shop_layout).isShown());
		assertTrue(texts(screen).contains("去评价"));
		assertTrue(texts(screen).contains("洁净洗衣(河西店) | 江东中路108号"));

		ticket.findViewById(R.id.btn_map_se).performClick();
		MapDetailActivity map = next(ticket, MapDetailActivity.class);
		assertEquals("洁净洗衣(河西店)", map.getIntent().getStringExtra("info_title"));
		// Coordinates are compared within 1e-6 degrees.
		assertEquals(32.0035, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
		assertEquals(118.7301, map.getIntent().getDoubleExtra("lng", 0), 1e-6);
	}

	@Test
	public void aSecondUseIsRefused() throws Exception {
		RewardTest.newUser();
		UserReward reward = RewardTest.active("8");
		FreeTicketActivity ticket = firstTicket();
		// used meanwhile, say at the shop's counter from another phone
		APIClient.useReward(reward.getId(), reward.getCode());
		ticket.findViewById(R.id.btn_right).performClick();
		ensure(ticket, "useTicketDialog");
		waitFor(() -> "该免费券已经使用过了".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> ticket.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aCommentedTicketShowsTheComment() throws Exception {
		RewardTest.newUser();
		UserReward reward = RewardTest.used("3");
		// A 4-star comment on event "3", tied to this reward by its id.
		APIClient.addCommentback(1, "3", "巨幕看得很过瘾", 4, "3", reward.getId(), 1, "");
		FreeTicketActivity ticket = firstTicket();
		RatingBar stars = (RatingBar) ticket.findViewById(R.id.detail_ratingbar);
		// Exact float equality works here because the rating arrives as a whole number of stars.
		waitFor(() -> stars.getRating() == 4);
		ticket.findViewById(R.id.ratingBar_layout).performClick();
		CommentDetailActivity comment = next(ticket, CommentDetailActivity.class);
		waitFor(() -> texts(comment.getWindow().getDecorView()).contains("巨幕看得很过瘾"));
		assertTrue(texts(comment.getWindow().getDecorView()).contains("星光影城(德基店) | 免费电影票两张"));
		assertEquals(4, ((RatingBar) comment.findViewById(R.id.evaluation_ratingbar)).getRating(), 0);
	}

	/** The text that the ticket's QR code carries. */
	private static String qrCode(FreeTicketActivity ticket) throws Exception {
		// The drawable must be a BitmapDrawable for this cast to work.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// The pixels are read row by row, with stride w, into ARGB ints. For a 300×300 code that
		// is 90000 ints.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The luminance source turns the ARGB values into grey, the binarizer thresholds them, and
		// the reader decodes them. The reader throws if it finds no code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}
}
