/*
 * Tests the dealers tab against the stub. It covers the list rows and their logos, and the detail
 * page whose form button needs a login. It also covers a detail page left before its reply
 * arrives, the tab and filter with the backend stopped, and the filter screen whose posted choices
 * narrow the list. The static helpers open the tab and the filter screen and pick cells and
 * dropdown items. DealerPagesTest reuses dealerTab.
 */
package com.elverio.ib.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.login.LoginTypeActivity;
import com.elverio.open.OpenAccountActivity;
import com.elverio.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class DealerListTest extends AppTest {

	/** The dealers tab of a new main screen, once its list holds n dealers and shows its first rows. */
	static ListView dealerTab(int n) throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ilTwo).performClick();
		ListView list = (ListView) main.findViewById(R.id.lvDealerList);
		// Waiting for laid-out rows as well as the count ensures getChildAt has views to read.
		waitUntil(() -> list.getCount() == n && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void listShowsDealersAndDetailOpensTheFormOnlyWhenLoggedIn() throws Exception {
		View row = dealerTab(3).getChildAt(0);
		assertEquals("阿尔法外汇", text(row, R.id.tvDealerName));
		assertEquals("月返", text(row, R.id.tvZQ));
		assertEquals("返佣比例80%", text(row, R.id.tvScale));
		assertEquals("最少入金：100美元", text(row, R.id.tvMinEnter));
		ImageView logo = (ImageView) row.findViewById(R.id.ivDealerHead);
		// the placeholder gives way to the backend's picture
		waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ic_stub);
		((ListView) row.getParent()).performItemClick(row, 0, 0);
		View detail = startNext().getWindow().getDecorView();
		// The detail values arrive in their own reply, so the test waits for one of them before
		// reading the rest.
		waitUntil(() -> text(detail, R.id.tvOMDCValue).equals("0.8"));
		assertEquals("FCA,ASIC", text(detail, R.id.tvJGJGValue));
		assertEquals("标准账户,迷你账户", text(detail, R.id.tvKSZHValue));
		assertEquals("1:400", text(detail, R.id.tvZGGGLValue));
		detail.findViewById(R.id.tv_dealer_name).performClick();
		// With no user logged in, the button opens the login chooser. After logIn, the same tap
		// opens the open-account form with the dealer as an extra.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());
		logIn();
		detail.findViewById(R.id.tv_dealer_name).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OpenAccountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", ((Dealer) next.getSerializableExtra("Dealer")).getDealerId());
	}

	@Test
	public void detailLeftAndCollectedBeforeItsReplyTakesTheReplyQuietly() throws Exception {
		// The latch holds the stub's reply to the detail request until the screen has finished and
		// its handler's reference has been cleared.
		CountDownLatch left = new CountDownLatch(1);
		server.route("/home/interfaceforapp/dealer/queryByIDListForApp", request -> {
			// The route blocks here, so the detail request stays unanswered until countDown.
			left.await();
			return StubServer.reply("200", new JsonObject());
		});
		ListView list = dealerTab(3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = startNext();
		detail.finish();
		((DealerDetailActivity.LoadHandler) field(detail, "loadHandler")).reference.clear();
		// Released only after the reference is cleared. waitForReplies then delivers the reply to
		// a handler whose screen is gone, and the test passes if nothing throws.
		left.countDown();
		waitForReplies();
	}

	@Test
	public void withTheBackendDownTheListStopsLoadingAndTheFilterSendsWithoutItsDictionary() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// The main screen's own start requests are drained first, so only the tab's request meets
		// the stopped server.
		waitForReplies();
		server.stop();
		main.findViewById(R.id.ilTwo).performClick();
		View bar = main.findViewById(R.id.pb_bar);
		waitUntil(() -> bar.getVisibility() == View.GONE);
		assertEquals("网络请求失败，请查看网络是否连接", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tvScreen).performClick();
		Activity screen = startNext();
		waitForReplies();
		// The toast from the failed dictionary load is cleared, so the wait below can only end on
		// the toast from tvSure.
		ShadowToast.reset();
		screen.findViewById(R.id.tvSure).performClick();
		waitUntil(() -> "网络请求失败，请查看网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The filter screen opened from the dealers tab, once its dictionary groups show. */
	static Activity screen(ListView list) throws Exception {
		list.getRootView().findViewById(R.id.tvScreen).performClick();
		Activity screen = startNext();
		// The filter screen is ready once the dictionary reply has filled its llJypz group with
		// cells.
		waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.llJypz)).getChildCount() > 0);
		return screen;
	}

	static void tapCell(Activity screen, int group, String name) {
		ArrayList<View> cells = new ArrayList<View>();
		screen.findViewById(group).findViewsWithText(cells, name, View.FIND_VIEWS_WITH_TEXT);
		// Taps the first view in the group whose text contains name; if none matches, get(0)
		// throws.
		cells.get(0).performClick();
	}

	/** Picks a spread type (dropdown tvDCChoose) or value (tvDCZChoose) at that place of the dialog's list. */
	static void pick(Activity screen, int dropdown, int position) {
		screen.findViewById(dropdown).performClick();
		// The dropdown opens a dialog whose lvAccount list holds the choices; the item is clicked
		// by position with a null view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lvAccount)).performItemClick(null, position, position);
	}

	@Test
	public void filterPostsTheChoicesAndTheListShowsOnlyTheMatchingDealers() throws Exception {
		ListView list = dealerTab(3);
		Activity screen = screen(list);
		// five trading varieties: one row of four shown, the fifth folded until the group is spread
		ViewGroup varieties = (ViewGroup) screen.findViewById(R.id.llJypz);
		assertEquals(View.GONE, ((ViewGroup) varieties.getChildAt(1)).getChildAt(0).getVisibility());
		tapCell(screen, R.id.llJypz, "白银");
		pick(screen, R.id.tvDCChoose, 2);
		// Position 3 of the value list is the choice shown as 2点以上, as the assertion below checks.
		pick(screen, R.id.tvDCZChoose, 3);
		assertEquals("2点以上", text(screen.getWindow().getDecorView(), R.id.tvDCZChoose));
		screen.findViewById(R.id.tvSure).performClick();
		// Of the stub's three dealers, only one matches the posted choices.
		waitUntil(() -> list.getCount() == 1);
		assertEquals("伽马资本", text(list.getChildAt(0), R.id.tvDealerName));
	}

	@Test
	public void spreadTypeWithoutValueIsRefusedAndResetClearsTheChoices() throws Exception {
		ListView list = dealerTab(3);
		Activity screen = screen(list);
		tapCell(screen, R.id.llPtlx, "MT5");
		pick(screen, R.id.tvDCChoose, 1);
		screen.findViewById(R.id.tvSure).performClick();
		// A spread type with no value is refused with a toast, and the screen stays open.
		assertEquals("请选择点差值", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.tvReset).performClick();
		assertEquals("请选择", text(screen.getWindow().getDecorView(), R.id.tvDCChoose));
		screen.findViewById(R.id.tvSure).performClick();
		// After reset, confirming with no choices finishes the screen, and the list shows all
		// three dealers again.
		waitUntil(screen::isFinishing);
		assertEquals(3, list.getCount());
	}
}
