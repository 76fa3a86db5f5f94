package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.event.FreeEventListActivity;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.signup.SignUpEventDetailActivity;
import com.jallario.igisfirst.signup.SignUpListActivity;
import com.jallario.igisfirst.topic.TopicDetailActivity;
import com.jallario.igisfirst.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web pages (UrlGetActivity): the home tab's web ad, its page from the stand-in, and the page's links. */
public class HomeWebTest extends AppTest {

	/** Taps the home tab's first banner, a web ad; its page opens once a user is logged in. */
	private static void tapWebAd(MenuActivity menu) {
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	@Test
	public void webAdAsksForLoginThenLoadsItsPage() throws Exception {
		User user = HomeEventTest.newUser("a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		tapWebAd(menu);
		LoginActivity login = next(menu, LoginActivity.class);
		((TextView) login.findViewById(R.id.edit_account)).setText(user.getPhone());
		((TextView) login.findViewById(R.id.edit_password)).setText("a12345");
		login.findViewById(R.id.btn_login).performClick();
		UrlGetActivity page = next(menu, UrlGetActivity.class);
		String url = shadowOf(web(page)).getLastLoadedUrl();
		assertEquals(System.getProperty("igrab.server") + "/wap/luckyWheel/index.html?user_id=" + user.getId() + "&adv_id=1", url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("幸运转盘规则"));
		}
	}

	@Test
	public void pageLinksOpenTheirScreens() throws Exception {
		login("13800000001", "a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		tapWebAd(menu);
		UrlGetActivity page = next(menu, UrlGetActivity.class);
		WebView web = web(page);
		Object[][] links = { { "event&id=3", EventDetailActivity.class, "event_id", "3" },
				{ "apply&id=1", SignUpEventDetailActivity.class, "event_id", "1" },
				{ "theme&id=2", TopicDetailActivity.class, "topic_id", "2" },
				{ "shop&id=4", ShopDetailActivity.class, "shop_id", "4" },
				{ "eventList", FreeEventListActivity.class, null, null },
				{ "applyList", SignUpListActivity.class, null, null },
				{ "themeList", PullListActivity.class, null, null },
				{ "preList", PullListActivity.class, null, null },
				{ "singlePacket&id=1", ShopPkgEventDetailActivity.class, null, null },
				{ "multiPacket&id=4", MutiPkgEventDetailActivity.class, null, null },
				{ "shopPacketDetail&id=2", ShopPkgEventListActivity.class, null, null } };
		for (Object[] link : links) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "miaoba://go?type=" + link[0]);
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals((String) link[0], ((Class<?>) link[1]).getName(), started.getComponent().getClassName());
			if (link[2] != null) {
				assertEquals(link[3], started.getStringExtra((String) link[2]));
			}
		}
		// the shop list is a tab of the menu
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "miaoba://go?type=shopList");
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		waitFor(() -> "2".equals(tabs.getCurrentTabTag()));
		// a phone number dials; a web link loads in the page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:025-84001001");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-84001001", dial.getDataString());
		String faq = System.getProperty("igrab.server") + "/wap/cjwt/index.html";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, faq);
		assertEquals(faq, shadowOf(web).getLastLoadedUrl());
	}
}
