/*
 * Tests the home tab and what it opens. It covers the banner pager, the shortcuts into other tabs
 * and the unread message count. It also checks the banner and notice detail pages with their web
 * content, the error page after a failed load, and sharing through the share popup from the banner
 * detail and from the invite screen. shareOn checks the popup before and after a platform is
 * tapped.
 */
package com.elverio.ib.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.widget.ProgressWebView;
import com.elverio.share.SharePopWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class IndexTest extends AppTest {

	private static ViewPager banners(Activity main) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getAdapter() != null);
		return pager;
	}

	/** Taps a platform on the share popup the screen shows and checks the reply of the share. */
	private static void shareOn(int platform) {
		// The application's latest popup must be the share popup and must be showing; after the
		// tap, pending looper work runs before the toast is read.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof SharePopWindow && popup.isShowing());
		popup.getContentView().findViewById(platform).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void homeTabShowsBannersShortcutsAndUnreadCountAndTurnsUntilMainIsDestroyed() throws Exception {
		logIn();
		// A controller is kept instead of start so the screen can later be paused, stopped and
		// destroyed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity main = controller.get();
		ViewPager pager = banners(main);
		assertEquals(3, pager.getAdapter().getCount());
		TextView number = (TextView) main.findViewById(R.id.tvNumber);
		// The badge needs the logged-in user and its own reply, so the test waits for it to show.
		waitUntil(() -> number.getVisibility() == View.VISIBLE);
		assertEquals("2", number.getText().toString());
		int[] shortcuts = { R.id.tvyao, R.id.tvTixian, R.id.tvMall };
		int[] marks = { R.id.tvOpen, R.id.tvYueValue, R.id.tv_score };
		for (int i = 0; i < shortcuts.length; i++) {
			// The home tab is chosen again before each shortcut, since each shortcut switches to
			// another tab.
			main.findViewById(R.id.ilOne).performClick();
			main.findViewById(shortcuts[i]).performClick();
			assertNotNull(main.findViewById(marks[i]));
		}
		waitForReplies();
		// Marking the first message read in the stub's data and choosing the home tab again
		// refetches the count, which drops from 2 to 1.
		server.data.getAsJsonArray("msgs").get(0).getAsJsonObject().addProperty("read", true);
		main.findViewById(R.id.ilOne).performClick();
		waitUntil(() -> number.getText().toString().equals("1"));
		// Each 4 s of looper time turns the banner by one page, wrapping from the last of three
		// back to 0.
		for (int item : new int[] { 1, 2, 0 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
			assertEquals(item, pager.getCurrentItem());
		}
		controller.pause().stop().destroy();
		// After destroy, another 4 s leaves the pager at 0, so the turning stopped with the
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void bannerOpensItsImageAndSharesIt() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ViewPager pager = banners(main);
		pager.getChildAt(0).performClick();
		Activity detail = startNext();
		assertTrue(detail instanceof ShufflingFigureDetailActivity);
		WebView wb = ((ProgressWebView) detail.findViewById(R.id.wb)).getWebView();
		// A banner with an image address is shown as an img tag at full width.
		assertEquals("<img src=\"https://www.api-host.example/upload/banner/1.png\" width=\"100%\" />",
				shadowOf(wb).getLastLoadData().data);
		detail.findViewById(R.id.ivShare).performClick();
		// The popup's private share_url is read through field to check that it holds the banner's
		// image address.
		assertEquals("https://www.api-host.example/upload/banner/1.png", field(((ShufflingFigureDetailActivity) detail).mPopupWindow, "share_url"));
		// The window is dimmed to 0.6 while the popup shows and back to 1 once the share closes
		// it.
		assertEquals(0.6f, detail.getWindow().getAttributes().alpha, 0);
		shareOn(R.id.linearLayout_weixin);
		assertEquals(1f, detail.getWindow().getAttributes().alpha, 0);
	}

	@Test
	public void bannerWithoutAnImageAddressShowsItsContent() throws Exception {
		// With content set on the first banner, its detail loads that content instead of an img
		// tag.
		server.data.getAsJsonArray("banners").get(0).getAsJsonObject().addProperty("content", "<p>开户送好礼</p>");
		banners(start(MainActivity.class, null)).getChildAt(0).performClick();
		WebView wb = ((ProgressWebView) startNext().findViewById(R.id.wb)).getWebView();
		assertEquals("<p>开户送好礼</p>", shadowOf(wb).getLastLoadData().data);
	}

	@Test
	public void noticesListTheBackendsNoticesAndOpenOne() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.rlNotice).performClick();
		Activity list = startNext();
		ListView lv = (ListView) list.findViewById(R.id.content_view);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		// Item 1 is the second of the three notices.
		shadowOf(lv).performItemClick(1);
		Activity detail = startNext();
		assertEquals("系统升级公告", ((TextView) detail.findViewById(R.id.tvHead)).getText().toString());
		assertEquals("系统升级公告", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("2024-12-25", ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
		WebView wb = (WebView) detail.findViewById(R.id.wb);
		assertEquals("<p>本周六凌晨进行系统升级，期间暂停出金申请。</p>", shadowOf(wb).getLastLoadData().data);
		// A load error reported to the page's web client replaces the page with the asset
		// error.html; opening that asset confirms it is packaged.
		shadowOf(wb).getWebViewClient().onReceivedError(wb, -2, "", "https://www.api-host.example/a.html");
		assertEquals("file:///android_asset/error.html", shadowOf(wb).getLastLoadedUrl());
		detail.getAssets().open("error.html").close();
	}

	@Test
	public void inviteFromSettingsSharesTheApp() throws Exception {
		logIn();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		// The settings screen is reached from the me tab's right button, and its recommend row
		// opens the invite screen.
		main.findViewById(R.id.ivRight).performClick();
		startNext().findViewById(R.id.rlRecommend).performClick();
		Activity invite = startNext();
		assertTrue(invite instanceof InviteForShareActivity);
		invite.findViewById(R.id.tvInvite).performClick();
		shareOn(R.id.LinearLayout_qqfriend);
	}
}
