/*
 * Opens the nearby map from the home tab and waits for the user's marker plus six shop markers,
 * nearest shop first. It checks their positions, then clicks the nearest shop. The shop's panel
 * should show its name and address and open its detail with the shop's id.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.map.MapModelActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The map of the shops near the user. */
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
		// The user's marker can exist before its position is set, so the test waits for the
		// position.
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
		// Passing shown as the message prints the panel's texts if the check fails.
		assertTrue(shown, shown.contains("猫咪咖啡馆 | 中山南路49号中央商场5楼"));
		panel.findViewById(R.id.btn_detail).performClick();
		ShopDetailActivity detail = next(map, ShopDetailActivity.class);
		// The detail's shop_id field is read directly. "2" is the nearest shop's id.
		assertEquals("2", detail.shop_id);
	}
}
