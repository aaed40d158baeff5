/*
 * Tours the app's start by hand. It opens AppStartActivity, lets the stub's replies and the splash
 * delay pass on the looper's clock, and opens the screen the splash started. If that screen is the
 * guide, it pages to the last page and taps it. The visible texts of each screen are printed.
 */
package com.elverio.ib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start (the README's start command, not part of the test run): launches
 * AppStartActivity under Robolectric against the stub backend, follows it to the screen it opens
 * and prints what each screen shows; on a first run it goes through the guide to the main screen.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Stub backend at " + server.getUrl());
		Activity screen = start(AppStartActivity.class, null);
		print(screen);
		// The condition holds at once, so this returns without idling; the sleep and idleFor that
		// follow do the waiting.
		waitUntil(() -> true);
		Thread.sleep(500);
		// 800 ms of looper time is the same wait StartTest uses before it finds the splash
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		screen = startNext();
		print(screen);
		if (screen instanceof ViewpagerActivity) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager);
			// Paging through 1 to 3 reaches the fourth and last guide page, whose view is then the
			// pager's last child.
			for (int page = 1; page < 4; page++) {
				pager.setCurrentItem(page);
			}
			shadowOf(Looper.getMainLooper()).idle();
			pager.getChildAt(pager.getChildCount() - 1).performClick();
			screen = startNext();
		}
		Thread.sleep(1000);
		waitUntil(() -> true);
		print(screen);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println(text.toString().trim());
	}

	/**
	 * A view that is not VISIBLE is skipped along with its whole subtree. Empty texts are left
	 * out, and each text is followed by " | ".
	 */
	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
