/*
 * Drives the home tab's banner ads into UrlGetActivity and checks the address its WebView loads
 * and how the page's WebViewClient routes each kind of link. Each test builds a MenuActivity, taps
 * a banner through HomeTest.tapBanner, and takes the started screen with next. read fetches the
 * loaded address over HTTP so the page's own markup can be checked or searched for links. The
 * server base comes from the igrab.server system property, so both the expected addresses and the
 * fetched pages depend on it being set.
 */
package com.jallario.igisfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web pages (UrlGetActivity): the home tab's web ads, their pages from the stand-in, and the pages' links. */
public class HomeWebTest extends AppTest {

	/** The page at the address, as the stand-in serves it. */
	private static String read(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails here, before the body is read, so a missing page shows
		// as a status mismatch rather than as a text mismatch.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			// Reads the whole body and decodes it as UTF-8 explicitly, so the Chinese text checked
			// later does not depend on the platform's default charset.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static WebView web(Activity page) {
		// The concrete WebView is needed so its Robolectric shadow can report the last loaded URL
		// and hand out the installed WebViewClient.
		return (WebView) page.findViewById(R.id.webview);
	}

	@Test
	public void webAdAsksForLoginThenLoadsItsPage() throws Exception {
		// The user exists before the menu opens, and the password typed below must equal the one
		// passed here.
		User user = HomeEventTest.newUser("a12345");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// A logged-out tap on banner 0 goes through LoginActivity first, which is why next expects
		// the login screen before the page.
		HomeTest.tapBanner(menu, 0, "1");
		LoginActivity login = next(menu, LoginActivity.class);
		((TextView) login.findViewById(R.id.edit_account)).setText(user.getPhone());
		((TextView) login.findViewById(R.id.edit_password)).setText("a12345");
		login.findViewById(R.id.btn_login).performClick();
		// After a successful login the app goes on to the ad's page, so this second next call
		// finds UrlGetActivity started from the menu.
		UrlGetActivity page = next(menu, UrlGetActivity.class);
		String url = shadowOf(web(page)).getLastLoadedUrl();
		// The loaded address carries the logged-in user's id and the ad id; for user id 7 it would
		// end in index.html?user_id=7&adv_id=1.
		assertEquals(System.getProperty("igrab.server") + "/wap/luckyWheel/index.html?user_id=" + user.getId() + "&adv_id=1", url);
		// Fetching the same address outside the WebView shows that the server serves real content
		// for it.
		assertTrue(read(url).contains("幸运转盘规则"));
	}

	@Test
	public void pageLinksOpenTheirScreens() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Banner 8 opens its page with no login step, so the page is the very next started
		// activity.
		HomeTest.tapBanner(menu, 8, "9");
		UrlGetActivity page = next(menu, UrlGetActivity.class);
		WebView web = web(page);
		// the ad's page links to records: a tap on each opens it
		Matcher links = Pattern.compile("href=\"(miaoba:[^\"]*)\"").matcher(read(shadowOf(web).getLastLoadedUrl()));
		// Order matters: rows are matched against the page's miaoba: links in page order, each
		// pairing the expected screen with the extra that must carry the id.
		Object[][] records = { { EventDetailActivity.class, "event_id" }, { SignUpEventDetailActivity.class, "event_id" },
				{ TopicDetailActivity.class, "topic_id" }, { ShopDetailActivity.class, "shop_id" } };
		for (Object[] record : records) {
			assertTrue(links.find());
			// The page escapes ampersands inside attributes, so they are restored before the link
			// is handed to the client as a real address.
			String link = links.group(1).replace("&amp;", "&");
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals(link, ((Class<?>) record[0]).getName(), started.getComponent().getClassName());
			// The id is whatever follows the last '='; a link ending in event_id=12 must give the
			// extra "12" under the row's key.
			assertEquals(link.substring(link.lastIndexOf('=') + 1), started.getStringExtra((String) record[1]));
		}
		// the list and packet links
		Object[][] others = { { "eventList", FreeEventListActivity.class }, { "applyList", SignUpListActivity.class },
				{ "themeList", PullListActivity.class }, { "preList", PullListActivity.class },
				{ "singlePacket&id=1", ShopPkgEventDetailActivity.class }, { "multiPacket&id=4", MutiPkgEventDetailActivity.class },
				{ "shopPacketDetail&id=2", ShopPkgEventListActivity.class } };
		for (Object[] link : others) {
			// These links are built by hand rather than read from the page; themeList and preList
			// both open PullListActivity.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "miaoba://go?type=" + link[0]);
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals((String) link[0], ((Class<?>) link[1]).getName(), started.getComponent().getClassName());
		}
		// the shop list is a tab of the menu
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "miaoba://go?type=shopList");
		// shopList starts no activity; the menu switches tabs instead, so the test waits for the
		// current tab tag to become "2".
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		waitFor(() -> "2".equals(tabs.getCurrentTabTag()));
		// a phone number dials; a web link loads in the page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:025-84001001");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is passed through unchanged into the dial intent's data.
		assertEquals("tel:025-84001001", dial.getDataString());
		String faq = System.getProperty("igrab.server") + "/wap/cjwt/index.html";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, faq);
		// An ordinary web address loads into the same WebView rather than opening another screen,
		// so the last loaded URL becomes it.
		assertEquals(faq, shadowOf(web).getLastLoadedUrl());
	}
}
