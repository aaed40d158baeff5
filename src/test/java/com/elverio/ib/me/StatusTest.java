/*
 * Tests of the status screen, which lists account openings in khAdapter and, behind the tv_txjd
 * tab, one month's withdrawals in withdrawAdapter; each row opens a timeline screen. The tests
 * read StatusActivity's fields directly and wait with waitUntil, because the lists fill from
 * backend replies. They cover picking a month in the wheel dialog and the failure toasts once the
 * server is stopped. They also cover a withdrawal reply that arrives after withdrawHandler's
 * reference has been cleared.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class StatusTest extends MeScreenTest {

	/** The messages of a timeline's rows, once that many have been drawn. */
	private static String timeline(int rows) throws Exception {
		LinearLayout steps = (LinearLayout) startNext().findViewById(R.id.ll_auto_view);
		waitUntil(() -> steps.getChildCount() == rows);
		StringBuilder messages = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			messages.append(text(steps.getChildAt(i), R.id.tv_msg)).append('|');
		}
		return messages.toString();
	}

	@Test
	public void openingsAndAMonthsWithdrawalsOpenTheirTimelines() throws Exception {
		StatusActivity status = (StatusActivity) openFromMeTab(meTab(), 0);
		// The list counts as loaded only when the spinner is gone and both rows are in.
		waitUntil(() -> status.progress.getVisibility() == View.GONE && status.khAdapter.getCount() == 2);
		assertEquals("初审驳回", text(status.khAdapter.getView(0, null, status.khListView), R.id.tv_bindstatus));
		// Opens row 1's timeline; row 0 was only checked for its status text.
		status.khListView.performItemClick(null, 1, 0);
		String opening = timeline(4);
		// The first message is only checked by how it starts; the other three are checked exactly.
		assertTrue(opening, opening.startsWith("代开户完成，") && opening.endsWith("|交易商资料审核中。|开户资料初审成功。|已提交开户申请。|"));

		status.findViewById(R.id.tv_txjd).performClick();
		assertEquals(View.VISIBLE, status.tv_Time.getVisibility());
		status.tv_Time.performClick();
		// The year item is 2026 - thisYear + 10, which points at 2026 when the wheel starts ten
		// years before the current year; in 2025 that is item 11. Month item 10 gives "11", as the
		// expected "2026-11" shows.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2026 - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(10);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both the label and the reloaded list have to settle, because confirming a month makes a
		// new request.
		waitUntil(() -> status.tv_Time.getText().toString().equals("2026-11") && status.withdrawAdapter.getCount() == 2);
		assertEquals("￥ 680.00", text(status.withdrawAdapter.getView(0, null, status.txListView), R.id.money));
		status.txListView.performItemClick(null, 1, 0);
		assertEquals("已到账|支付成功|审核通过|提现申请已提交，待审核。|", timeline(4));
	}

	@Test
	public void withTheBackendDownATimelineAndTheListsHideTheirSpinnerAndSaySo() throws Exception {
		MainActivity main = meTab();
		StatusActivity status = (StatusActivity) openFromMeTab(main, 0);
		waitUntil(() -> status.progress.getVisibility() == View.GONE && status.khAdapter.getCount() == 2);
		// Lets the replies already requested arrive before the server stops, so only the timeline
		// and the reopened screen meet the stopped backend.
		waitForReplies();
		server.stop();
		status.khListView.performItemClick(null, 1, 0);
		StatusOpenAcountActivity opening = (StatusOpenAcountActivity) startNext();
		waitUntil(() -> opening.progress.getVisibility() == View.GONE);
		// The timeline's failure toast is worded differently from the status screen's, so each is
		// checked right after its own screen gives up.
		assertEquals("网络请求失败，请查看网络是否连接", ShadowToast.getTextOfLatestToast());
		StatusActivity again = (StatusActivity) openFromMeTab(main, 0);
		waitUntil(() -> again.progress.getVisibility() == View.GONE);
		assertEquals("网络连接失败，请查看网络是否连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMonthsWithdrawalsArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
		StatusActivity status = (StatusActivity) openFromMeTab(meTab(), 0);
		waitUntil(() -> status.progress.getVisibility() == View.GONE);
		// Answers everything already requested, so the month reload started below is the only
		// reply left.
		waitForReplies();
		status.withdrawHandler.reference.clear(); // as when the screen has been collected
		status.findViewById(R.id.tv_txjd).performClick();
		status.tv_Time.performClick();
		// Confirms the picker without moving its wheels. The reply then reaches withdrawHandler
		// with nothing left in its reference.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForReplies(); // runs the reply: no crash
	}
}
