/*
 * Tests the start sequence against the stub. The splash loads dealers and dictionaries and opens
 * the guide on a first run. The guide's last page stores the first-use flag and opens the main
 * screen, so a later splash skips the guide. The main screen swaps in one page per tab and exits
 * only on a second back press.
 */
package com.elverio.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverio.ib.base.Constan;
import com.elverio.ib.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTest {

	/**
	 * Waits for the dealer cache, then lets 800 ms of looper time pass, so the splash is finishing
	 * and its started screen is queued.
	 */
	private Activity splash() throws Exception {
		Activity splash = start(AppStartActivity.class, null);
		waitUntil(() -> Constan.DataCache.dealers != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(splash.isFinishing());
		return startNext();
	}

	@Test
	public void splashLoadsDealersAndDictionariesThenOpensTheGuideOnFirstRun() throws Exception {
		Activity next = splash();
		// These counts and the first dealer's name are what the stub backend serves.
		assertEquals(3, Constan.DataCache.dealers.size());
		assertEquals("阿尔法外汇", Constan.DataCache.dealers.get(0).getChnName());
		assertEquals(3, Constan.Dictionary.employmenttypes.size());
		assertEquals(8, Constan.Dictionary.dealerdics.size());
		assertTrue(next instanceof ViewpagerActivity);
	}

	@Test
	public void guideLastPageStoresTheFlagAndOpensMainThenSplashSkipsIt() throws Exception {
		Activity guide = splash();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("立即体验", ((TextView) last.getChildAt(0)).getText().toString());
		last.performClick();
		// The flag is read back from the ISFIRSTUSE preferences, which the guide has written by
		// the time its last page is tapped.
		assertEquals("NO", new SharedPreferencesHelper(guide, "ISFIRSTUSE").getStringValue("isFirstTime"));
		assertTrue(startNext() instanceof MainActivity);
		// A second splash in the same test finds the stored flag and goes straight to the main
		// screen.
		assertTrue(splash() instanceof MainActivity);
	}

	@Test
	public void mainShowsEachTabAndExitsOnBackTwice() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ViewGroup content = (ViewGroup) main.findViewById(R.id.rlContent);
		// marks[i] is a view held only by tab i's page, so finding it shows that the tab swapped
		// the content.
		int[] tabs = { R.id.ilOne, R.id.ilTwo, R.id.ilThree, R.id.ilFour, R.id.ilFive };
		int[] marks = { R.id.rlNotice, R.id.tvScreen, R.id.tvOpen, R.id.tv_score, R.id.tvYueValue };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// The content holds exactly one page at a time, whichever tab was chosen before.
			assertEquals(1, content.getChildCount());
			assertNotNull(content.findViewById(marks[i]));
			assertEquals(main.getColor(R.color.main_red), ((TextView) main.findViewById(tabs[i])).getCurrentTextColor());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows a toast; the second, sent right after, finishes the
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
