/*
 * Tests the main screen's me tab and points tab against the stub server. tab starts the main
 * screen once and afterwards only clicks tab buttons on it. cell clicks a grid position and
 * reports which screen class was asked for. Logged out, the balance shows zero and the first cell
 * asks for a login. Logged in, the tab shows the backend's name, balance and points, and each of
 * the five cells opens its screen while position 5 opens nothing. A user with neither phone nor
 * email gets a bind dialog instead.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.login.BindActivity;
import com.elverio.ib.login.LoginTypeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MeTabTest extends AppTest {

	/**
	 * Started lazily by tab and shared by cell, so every step of a test works on one main screen.
	 */
	private MainActivity main;

	private MainActivity tab(int tab) {
		if (main == null) {
			main = start(MainActivity.class, null);
		}
		main.findViewById(tab).performClick();
		return main;
	}

	/** Clicks the grid cell and returns the class name of the screen it asked for, or null. */
	private String cell(int position) {
		GridView gv = (GridView) main.findViewById(R.id.gv);
		gv.performItemClick(null, position, position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each call sees only what its own click
		// started.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutShowsNoBalanceAndACellAsksForLogin() throws Exception {
		tab(R.id.ilFive);
		assertEquals("$0.00", text(main, R.id.tvYueValue));
		assertEquals(View.GONE, main.findViewById(R.id.tvHead).getVisibility());
		assertEquals(LoginTypeActivity.class.getName(), cell(0));
		assertNull(cell(5));
		assertNotNull(main.findViewById(R.id.tv_score));
	}

	@Test
	public void loggedInShowsNameBalanceAndPointsFromTheBackendAndOpensEachCell() throws Exception {
		logIn();
		waitForReplies();
		server.user("u1").addProperty("amount", 1300.255);
		tab(R.id.ilFive);
		// 1300.255 is shown as $1300.26: the amount is rounded to two places and prefixed with a
		// dollar sign.
		waitUntil(() -> text(main, R.id.tvYueValue).equals("$1300.26"));
		assertEquals("13800000001", text(main, R.id.tvHead));
		// Points are shown with thousands separators, as 12800 becomes 12,800.
		assertEquals("12,800", text(main, R.id.tvScoreValue));
		Class<?>[] targets = { StatusActivity.class, MoneyManagerActivity.class, ReceiveAccountActivity.class,
				DealerBindManagerActivity.class, SetPasswordActivity.class };
		for (int position = 0; position < targets.length; position++) {
			assertEquals(targets[position].getName(), cell(position));
		}
		assertNull(cell(5));
		assertNotNull(main.findViewById(R.id.tv_score));
	}

	@Test
	public void userWithNeitherPhoneNorEmailGetsTheBindDialog() throws Exception {
		logIn();
		server.user("u1").addProperty("loginPhone", "");
		server.user("u1").addProperty("loginEmail", "");
		tab(R.id.ilFive);
		// The cleared phone shows that the reload has brought in the emptied user.
		waitUntil(() -> Constan.DataCache.user.getLoginPhone().isEmpty());
		assertNull(cell(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnBindPhone).performClick();
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("phone", bind.getStringExtra("type"));
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void pointsTabShowsTheBackendsPointsAndRefreshesThemWhenShown() throws Exception {
		logIn();
		server.user("u1").addProperty("integral", 13000);
		tab(R.id.ilFour);
		waitUntil(() -> text(main, R.id.tv_score).equals("13,000"));
		// The points text spans the full width of its container.
		assertEquals(main.findViewById(R.id.rlContent).getWidth(), main.findViewById(R.id.tv_score).getWidth());
		waitForReplies();
		server.user("u1").addProperty("integral", 1234567);
		tab(R.id.ilOne);
		tab(R.id.ilFour);
		waitUntil(() -> text(main, R.id.tv_score).equals("1,234,567"));
	}

	@Test
	public void aGridCellReusedFromABlankCellShowsItsLabel() {
		tab(R.id.ilFive);
		GridView gv = (GridView) main.findViewById(R.id.gv);
		// Position 6 is a blank cell. Its view is passed as the recycled view for position 0,
		// which must make the label visible and set its text again.
		View cell = gv.getAdapter().getView(0, gv.getAdapter().getView(6, null, gv), gv);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tvItem).getVisibility());
		assertEquals("任务状态", text(cell, R.id.tvItem));
	}

	@Test
	public void pointsTabFirstShownLoggedOutShowsThePointsAfterALogin() throws Exception {
		tab(R.id.ilFour);
		logIn();
		tab(R.id.ilOne);
		tab(R.id.ilFour);
		waitUntil(() -> text(main, R.id.tv_score).equals("12,800"));
	}
}
