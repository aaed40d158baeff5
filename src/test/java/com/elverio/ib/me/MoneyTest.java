/*
 * Tests the money manager reached from the me tab's balance, and the flow list behind it, against
 * the stub server. The first test registers an observer on the app's Observable to catch the
 * balance the manager sends under the MoneyManagerActivity type, and unregisters it once the
 * screen has loaded. The withdraw button opens step one only while u1 has both a collection
 * account and a payee; removing each in turn from the server data turns the click into the
 * matching toast. Other tests destroy or detach screens to check that a later refresh or reply no
 * longer touches them.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MoneyTest extends MeScreenTest {

	@Test
	public void moneyManagerShowsTheBalancesAndRateAndTellsTheMeTabANewBalance() throws Exception {
		List<String> meTab = new ArrayList<String>();
		// Collects the data of each MoneyManagerActivity notice as text, so the list shows exactly
		// what the me tab was told.
		IObserver observer = args -> {
			if (args.getDataType().equals("MoneyManagerActivity")) {
				meTab.add(String.valueOf(args.getData()));
			}
		};
		Observable.getInstance().register(observer);
		MainActivity main = meTab();
		server.user("u1").addProperty("amount", 1300);
		Activity money = openMoneyManager(main);
		Observable.getInstance().unRegister(observer);
		assertEquals("$1300.00", text(money, R.id.tvMoney));
		assertEquals("$1000.00", text(money, R.id.tvKTX));
		assertEquals("$250.50", text(money, R.id.tvYGFY));
		assertEquals("$0.00", text(money, R.id.tvZZTX));
		assertEquals("6.8", text(money, R.id.tvHL));
		assertEquals(3, Constan.DataCache.listCollectionSetting.size());
		// Exactly one notice, carrying the new balance, so the manager tells the me tab once per
		// load.
		assertEquals("[$1300.00]", meTab.toString());
	}

	@Test
	public void withdrawOpensStepOneOnlyWithAPayeeAndAnAccount() throws Exception {
		Activity money = openMoneyManager(meTab());
		money.findViewById(R.id.tvTX).performClick();
		// The next screen starts only after a reply. It is peeked until present and only then
		// consumed, so the consuming read cannot miss it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WithdrawOneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("$1000.00", next.getStringExtra("tvKTX"));

		// asList is a view backed by the array, so clearing it empties the server's accounts in
		// place.
		server.data.getAsJsonArray("collectionaccounts").asList().clear();
		money.findViewById(R.id.tvTX).performClick();
		waitUntil(() -> "您还没有添加收款账号，请先添加收款账号".equals(ShadowToast.getTextOfLatestToast()));
		server.data.getAsJsonObject("payees").remove("u1");
		money.findViewById(R.id.tvTX).performClick();
		waitUntil(() -> "您没添加收款人，请先添加收款人".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moneyFlowShowsTheFlowsOfThePickedMonth() throws Exception {
		Activity money = openMoneyManager(meTab());
		money.findViewById(R.id.ivAcountDetail).performClick();
		Activity flow = startNext();
		ListView list = (ListView) flow.findViewById(R.id.lvAccountInfo);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // this month's flows: none
		assertEquals(0, list.getAdapter().getCount());
		flow.findViewById(R.id.tv_times).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2025 - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
		// The year wheel is laid out so that the current year is item 10, making 2025 item 2025
		// minus this year plus 10. Month item 2 is March, as the 2025-3 label confirms.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("2025-3", text(flow, R.id.tv_times));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("86.30", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertEquals("6600456", ((TextView) row.findViewById(R.id.accountNumber)).getText().toString());
		flow.findViewById(R.id.tv_times).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2025 - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(1);
		// Month item 1 is February, which holds one flow.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// An empty field proves that the adapter overwrote the account text left in the recycled
		// row.
		row = list.getAdapter().getView(0, row, list); // a reused row keeps no other row's account
		assertEquals("", ((TextView) row.findViewById(R.id.accountNumber)).getText().toString());
	}

	@Test
	public void aClosedMoneyManagerNoLongerReloadsOnARefresh() throws Exception {
		meTab().findViewById(R.id.llYue).performClick();
		// Built through a controller so that the screen can be taken through pause, stop and
		// destroy after its back button.
		ActivityController<MoneyManagerActivity> money = Robolectric.buildActivity(MoneyManagerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		waitUntil(() -> Constan.DataCache.listCollectionSetting != null);
		money.get().findViewById(R.id.ivBack).performClick();
		money.pause().stop().destroy();
		// If the destroyed screen were still registered, this refresh would reload it and show its
		// loading dialog again.
		Observable.getInstance().notifyObservers(new DataArgs("refresh", null, null)); // as after a withdrawal
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void flowsArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
		Activity money = openMoneyManager(meTab());
		money.findViewById(R.id.ivAcountDetail).performClick();
		AccountInfoActivity flow = (AccountInfoActivity) startNext();
		waitForReplies();
		((AccountInfoActivity.MHandler) field(flow, "mHandler")).activity.clear(); // as when the screen has been collected
		// With the handler's weak reference cleared, the reply for the picked month has no screen
		// to update.
		flow.findViewById(R.id.tv_times).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForReplies(); // runs the reply: no crash
	}
}
