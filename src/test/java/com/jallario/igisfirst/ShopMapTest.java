package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.map.MapDetailActivity;
import com.jallario.igisfirst.map.MapModelActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.user.FreeTicketActivity;
import com.jallario.igisfirst.user.UserCommentPkgDetailActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The maps: the shops near the user, and one place from each screen that shows one. */
public class ShopMapTest extends AppTest {

	@Test
	public void theNearbyMapMarksTheShopsAndOpensOne() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// from the home tab's button (the find tab's entry: ShopFindTest)
		menu.findViewById(R.id.tab_catch).findViewById(R.id.btn_near).performClick();
		MapModelActivity map = next(menu, MapModelActivity.class);
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// the user's place, then the city's shops, nearest first
		waitFor(() -> aMap.getMarkers().size() == 7);
		Marker user = aMap.getMarkers().get(0);
		waitFor(() -> user.getPosition() != null);
		assertEquals(32.04, user.getPosition().latitude, 1e-6);
		assertEquals(118.78, user.getPosition().longitude, 1e-6);
		Marker nearest = aMap.getMarkers().get(1);
		assertEquals("猫咪咖啡馆", nearest.getTitle());
		assertEquals(32.0395, nearest.getPosition().latitude, 1e-6);

		aMap.clickMarker(nearest);
		View panel = map.findViewById(R.id.detail_layout);
		assertTrue(panel.isShown());
		String shown = texts(panel);
		assertTrue(shown, shown.contains("猫咪咖啡馆 | 中山南路49号中央商场5楼"));
		panel.findViewById(R.id.btn_detail).performClick();
		ShopDetailActivity detail = next(map, ShopDetailActivity.class);
		assertEquals("2", detail.shop_id);
	}

	@Test
	public void eachStarterShowsItsShopsPlace() throws Exception {
		// the menu has checked the app's version, which the ticket's QR code carries
		Robolectric.buildActivity(MenuActivity.class).setup();
		waitFor(() -> CatchApplication.getCurrentVersion() != null);

		// an event
		Intent intent = new Intent(app(), EventDetailActivity.class).putExtra("event_id", "1");
		EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(event.getWindow().getDecorView()).contains("蜀香火锅(新街口店)"));
		event.findViewById(R.id.btn_map_se).performClick();
		assertPlace(next(event, MapDetailActivity.class), "蜀香火锅(新街口店)", "新街口中山路18号", 32.0426, 118.7845);

		// a packet
		intent = new Intent(app(), ShopPkgEventDetailActivity.class).putExtras(ShopPkgEventDetailActivity.getBundle("2"));
		ShopPkgEventDetailActivity packet = Robolectric.buildActivity(ShopPkgEventDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(packet.getWindow().getDecorView()).contains("中山南路49号中央商场5楼"));
		packet.findViewById(R.id.shopDistance).performClick();
		assertPlace(next(packet, MapDetailActivity.class), "猫咪咖啡馆", "中山南路49号中央商场5楼", 32.0395, 118.7850);

		// a reward ticket and a used packet of the seeded user, both at 美甲小屋
		login("13800000000", "a12345");
		UserReward reward = APIClient.getMyRewardList(1, 2).getData().getList().get(0);
		intent = new Intent(app(), FreeTicketActivity.class).putExtra("user_reward", reward);
		FreeTicketActivity ticket = Robolectric.buildActivity(FreeTicketActivity.class, intent).setup().get();
		waitFor(() -> texts(ticket.getWindow().getDecorView()).contains("剪子巷12号"));
		ticket.findViewById(R.id.btn_map_se).performClick();
		assertPlace(next(ticket, MapDetailActivity.class), "美甲小屋(老门东店)", "剪子巷12号", 32.0152, 118.7858);

		UserPkg used = APIClient.getUserPkgList(1, "2").getData().getList().get(0);
		intent = new Intent(app(), UserCommentPkgDetailActivity.class).putExtras(UserCommentPkgDetailActivity.getBundle(used.getId() + ""));
		UserCommentPkgDetailActivity usedPacket = Robolectric.buildActivity(UserCommentPkgDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(usedPacket.getWindow().getDecorView()).contains("剪子巷12号"));
		usedPacket.findViewById(R.id.btn_map_se).performClick();
		assertPlace(next(usedPacket, MapDetailActivity.class), "美甲小屋(老门东店)", "剪子巷12号", 32.0152, 118.7858);
	}

	/** The map shows one marker at the place, the camera on it, and its name and address. */
	private static void assertPlace(MapDetailActivity map, String name, String address, double lat, double lng) {
		assertEquals("商家地址 | " + name + " | " + address, texts(map.getWindow().getDecorView()));
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		assertEquals(1, aMap.getMarkers().size());
		Marker marker = aMap.getMarkers().get(0);
		assertEquals(name, marker.getTitle());
		assertEquals(lat, marker.getPosition().latitude, 1e-6);
		assertEquals(lng, marker.getPosition().longitude, 1e-6);
		assertEquals(lat, aMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(lng, aMap.getCameraPosition().target.longitude, 1e-6);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
