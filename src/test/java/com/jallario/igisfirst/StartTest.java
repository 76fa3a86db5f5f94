package com.jallario.igisfirst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.more.UserGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the splash, the guide on a first run, the menu and its five tabs. */
public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		UserGuideActivity guide = next(splash, UserGuideActivity.class);
		assertFalse(CatchApplication.isFirst());
		// the last page, twice, then the start button: one menu, no later jump
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(2, false);
		guide.findViewById(R.id.btn_start).performClick();
		next(guide, MenuActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void laterStartGoesStraightToTheMenu() {
		CatchApplication.setFirst(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(splash, MenuActivity.class);
	}

	@Test
	public void theFiveTabsShowTheServersData() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View root = menu.getWindow().getDecorView();
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		// home: the hot events
		waitFor(() -> texts(root).contains("免费吃火锅双人套餐"));
		// packets: the shops with packets
		tabs.setCurrentTab(1);
		waitFor(() -> texts(root).contains("猫咪咖啡馆"));
		// find: the newest talent show's avatar as a badge
		tabs.setCurrentTab(2);
		waitFor(() -> menu.findViewById(R.id.tab_find).findViewById(R.id.pic).isShown());
		// shops
		tabs.setCurrentTab(3);
		waitFor(() -> texts(root).contains("星光影城(德基店)"));
		// me, logged out
		tabs.setCurrentTab(4);
		assertTrue(texts(root).contains("登录"));
	}
}
