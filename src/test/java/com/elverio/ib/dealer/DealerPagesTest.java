/*
 * Tests two pages of the dealers tab. On the compare page, dealers are ticked with a limit of
 * three, and the selection survives into a new main screen. On the promotions page, pulling up
 * loads the next page until a partial page shows there is no more, and pulling down reloads from
 * the first page. Tests add dealers to server.data before the tab is opened, so the stub serves
 * them.
 */
package com.elverio.ib.dealer;

import static com.elverio.ib.dealer.DealerListTest.dealerTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elverio.ib.AppTest;
import com.elverio.ib.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DealerPagesTest extends AppTest {

	/** The page of the dealers tab that the tab button opens, once its list holds n rows. */
	ListView page(int tab, int n) throws Exception {
		// The tab first waits for as many rows as the stub's dealer array holds, including any the
		// test added.
		View root = dealerTab(server.data.getAsJsonArray("dealers").size()).getRootView();
		root.findViewById(tab).performClick();
		ListView list = (ListView) root.findViewById(R.id.lvDealerList);
		waitUntil(() -> list.getCount() == n && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void compareOpensTheTickedDealersSideBySideAndRefusesAFourth() throws Exception {
		JsonArray dealers = server.data.getAsJsonArray("dealers");
		// A copy of the third dealer under a new id makes four dealers, one more than can be
		// compared.
		JsonObject fourth = dealers.get(2).getAsJsonObject().deepCopy();
		fourth.addProperty("dealerId", "4");
		dealers.add(fourth);
		ListView list = page(R.id.tvCompare, 4);
		View compare = ((View) list.getParent()).findViewById(R.id.tvCompare);
		list.performItemClick(null, 0, 0);
		// One ticked dealer is too few to compare, so the button stays disabled.
		assertFalse(compare.isEnabled());
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 3, 3);
		// The fourth tick is refused with a toast, leaving three ticked.
		assertEquals("最多可选择3个交易商", ShadowToast.getTextOfLatestToast());
		compare.performClick();
		View detail = startNext().getWindow().getDecorView();
		ViewGroup table = (ViewGroup) detail.findViewById(R.id.ll);
		waitUntil(() -> table.getChildCount() > 0);
		String[][] rows = { { "交易商", "阿尔法外汇", "贝塔金融", "伽马资本" }, { "欧美点差", "0.8", "1.5", "2.2" },
				{ "最高杠杆率", "1:400", "1:200", "1:300" } };
		// Children 0, 4 and 16 of the table are the name, spread and leverage rows. Each holds a
		// label plus one cell per dealer, so four cells in all.
		int[] at = { 0, 4, 16 };
		for (int r = 0; r < rows.length; r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(at[r]);
			assertEquals(4, row.getChildCount());
			for (int c = 0; c < 4; c++) {
				assertEquals(rows[r][c], ((TextView) row.getChildAt(c)).getText().toString());
			}
		}
		// a main screen built again finds the three dealers still ticked, and lets them be compared
		ListView again = page(R.id.tvCompare, 4);
		assertTrue(((View) again.getParent()).findViewById(R.id.tvCompare).isEnabled());
	}

	/** Drags the promotions' pull layout by dy (down > 0, up < 0) and lets go. */
	static void pull(ListView list, float dy) {
		// Two seconds of looper time let earlier pending work run before the next drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The list is scrolled to its top for a pull down and to its bottom for a pull up, so the
		// layout sees the list at the edge it needs.
		list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and x. The move and the up lie dy pixels from the
		// down at y 300.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
	}

	@Test
	public void promotionsPageUpAndReloadOnPullAndOpenTheTappedOne() throws Exception {
		ListView list = page(R.id.tvEvent, 5);
		pull(list, -400);
		// A pull up adds page 2, which brings 2 rows after the first 5.
		waitUntil(() -> list.getCount() == 7);
		// the last page was partial: pulling up again finds no next page and adds nothing
		View layout = (View) list.getParent();
		pull(list, -400);
		// With no further page, the load state only turns to load_succeed and the count stays at
		// 7.
		waitUntil(() -> text(layout, R.id.loadstate_tv).equals(layout.getContext().getString(R.string.load_succeed)));
		assertEquals(7, list.getCount());
		pull(list, 400);
		waitUntil(() -> list.getCount() == 5);
		// after the reload, pulling up asks for page 2 again
		pull(list, -400);
		waitUntil(() -> list.getCount() == 7);
		list.performItemClick(null, 1, 1);
		View detail = startNext().getWindow().getDecorView();
		assertEquals("阿尔法外汇交易返现", text(detail, R.id.tvHead));
		assertEquals("<p>每交易一手返现2美元。</p>", shadowOf((WebView) detail.findViewById(R.id.wb)).getLastLoadData().data);
	}
}
