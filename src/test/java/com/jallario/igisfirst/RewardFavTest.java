/*
 * A new user favourites two events through the API, then the favourites screen is opened from the
 * me tab and its list is checked newest first. Tapping a row opens the event detail, and a long
 * press with its dialog confirmed cancels a favourite. The clicks use row positions, so they
 * depend on the order the list check has already established.
 */
package com.jallario.igisfirst;

import static com.jallario.igisfirst.RewardTest.ensure;
import static com.jallario.igisfirst.RewardTest.fromMeTab;
import static com.jallario.igisfirst.RewardTest.list;

import android.widget.ListView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.user.MyFavPullListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourites (MyFavPullListActivity, from the me tab): the events, open one, cancel one. */
public class RewardFavTest extends AppTest {

	@Test
	public void openAndCancelFavourites() throws Exception {
		RewardTest.newUser();
		APIClient.addMyfavorite("3");
		APIClient.addMyfavorite("6");
		MyFavPullListActivity favs = fromMeTab(R.id.fav_layout, MyFavPullListActivity.class);
		ListView list = list(favs);
		// newest first
		waitFor(() -> texts(list).matches("免费洗衣一件 \\| 洁净洗衣\\(河西店\\) .* 免费电影票两张 \\| 星光影城\\(德基店\\) .*"));

		// Position 1 is the second row, the favourite added first ("3"). The detail's opening text
		// confirms that this is the event that was tapped.
		list.performItemClick(null, 1, 0);
		EventDetailActivity detail = next(favs, EventDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).startsWith("免费电影票两张"));

		// The listener is called directly with a null view, so only the position counts. Row 0 is
		// the favourite added last ("6"), and the final check that its text is gone confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ensure(favs, "delDialog");
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// reloaded from the server
		waitFor(() -> texts(list).startsWith("免费电影票两张 | 星光影城(德基店)") && !texts(list).contains("免费洗衣一件"));
	}
}
