/*
 * Starts the app the way a user would on a first run: splash screen, guide, then the main menu.
 * For each screen it prints the activity's class name and the visible texts, and it saves the
 * drawn menu as target/menu.png. Native graphics mode makes draw() produce real pixels, so the
 * saved picture shows the screen.
 */
package com.jallario.igisfirst;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.more.UserGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric, against the stand-in server: Splash, the guide (a first run)
 * and the main menu. It prints each screen with its visible texts and saves the menu screen as
 * target/menu.png. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws IOException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);
		// On a first run the splash screen leads to the guide, and the guide's start button leads
		// to the menu.
		UserGuideActivity guide = next(splash, UserGuideActivity.class);
		print(guide);
		guide.findViewById(R.id.btn_start).performClick();
		MenuActivity menu = next(guide, MenuActivity.class);
		// " | " appears once rows that join two texts have loaded.
		waitFor(() -> texts(menu.getWindow().getDecorView()).contains("|"));
		// the home tab's lists arrive from the server
		waitFor(() -> false == busy());
		print(menu);
		View root = menu.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view; createBitmap rejects a width or
		// height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and try-with-resources closes the file
		// even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/menu.png");
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.println(texts(activity.getWindow().getDecorView()));
	}

	/**
	 * 0 means the wait has not started yet; the field is static, so once set it is never reset and
	 * later calls return false as soon as the two seconds have passed.
	 */
	private static long until;

	/** True for the first two seconds of waiting, so the menu's tasks can finish. */
	private static boolean busy() {
		if (until == 0) {
			// A first call at time T sets until to T+2000, so a call at T+1500 returns true and a
			// call at T+2000 returns false.
			until = System.currentTimeMillis() + 2000;
		}
		return System.currentTimeMillis() < until;
	}
}
