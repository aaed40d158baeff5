/*
 * Tests the receiving-accounts screen, opened from the me tab's third grid cell, against the stub
 * server's payees and collectionaccounts data. Without a payee, adding an account first goes
 * through the payee form and then the bank form; the wire and Alipay tabs add their own kinds.
 * Each save waits until the form closes and the list shows the new count. Other tests edit and
 * delete through list rows, including recycled rows and accounts without a default flag, and check
 * that a destroyed screen or a refused payee request leaves no stale list or spinner.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReceiveAccountTest extends MeScreenTest {

	/** Types each text into the field of the same place in ids. */
	private static void fill(Activity activity, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			type(activity, ids[i], texts[i]);
		}
	}

	/** Presses the bind screen's button and waits until the screen closes and the list shows count accounts. */
	private static void save(Activity bind, ListView list, int count) throws Exception {
		// Waiting for both the close and the count shows that the list has reloaded from the
		// server, not only that the form went away.
		bind.findViewById(R.id.sure).performClick();
		waitUntil(() -> bind.isFinishing() && list.getAdapter().getCount() == count);
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view each time, so the text comes from the adapter's data for that
		// position alone.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void withoutAPayeeAddingGoesThroughThePayeeThenAddsABankAWireAndAnAlipayAccount() throws Exception {
		// Without u1's payee, the add button leads to the payee form before the bank form.
		server.data.getAsJsonObject("payees").remove("u1");
		Activity receive = openFromMeTab(meTab(), 2);
		waitUntil(() -> receive.findViewById(R.id.iv_NoBank).getVisibility() == View.VISIBLE);
		receive.findViewById(R.id.tvAddBank).performClick();
		Activity payee = startNext();
		fill(payee, new int[] { R.id.etZCName, R.id.etENSex, R.id.etENName, R.id.etIDCard }, "王芳", "Wang", "Fang2", "310101199202022345");
		payee.findViewById(R.id.sure).performClick();
		// A digit in the English name is refused before any request, so the toast is already there
		// without a wait.
		assertEquals("英文名只能是英文", ShadowToast.getTextOfLatestToast());
		type(payee, R.id.etENName, "Fang");
		payee.findViewById(R.id.sure).performClick();
		waitUntil(payee::isFinishing);

		// The bank form opened after the payee shows the English names as given name then family
		// name, from etENName followed by etENSex.
		Activity bank = startNext();
		assertEquals("Fang Wang", ((TextView) bank.findViewById(R.id.tvENValue)).getText().toString());
		bank.findViewById(R.id.etBankNameValue).performClick();
		// The bank list dialog appears only after a reply, so the wait covers both the dialog and
		// its list.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvAccount) != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAccount)).performItemClick(null, 1, 0);
		type(bank, R.id.etBankNumbeValue, "6222020200112233445");
		type(bank, R.id.etOpenValue, "ICBC上海分行");
		bank.findViewById(R.id.sure).performClick();
		// Latin letters in the opening bank are refused locally, before anything is sent.
		assertEquals("开户行只能由中文组成", ShadowToast.getTextOfLatestToast());
		type(bank, R.id.etOpenValue, "工商银行上海分行");
		ListView banks = (ListView) receive.findViewById(R.id.lvBank);
		save(bank, banks, 1);
		assertEquals("中国工商银行", row(banks, 0, R.id.bankName));
		// Only the last four digits are shown: 3445 from 6222020200112233445.
		assertEquals("（尾号3445）", row(banks, 0, R.id.bankNumber));

		receive.findViewById(R.id.tvMYDH).performClick();
		receive.findViewById(R.id.tvAddMYDH).performClick();
		Activity wire = startNext();
		fill(wire, new int[] { R.id.etBankNumbeValue, R.id.etBankNameValue, R.id.etAddressValue, R.id.etOpenValue, R.id.etSWIFTValue,
				R.id.etReceiveAddressValue }, "0012345678", "HSBC Hong Kong", "1 Queen's Road Central", "HSBC Central", "HSBCHKHHHKH", "上海市黄浦区1号");
		ListView wires = (ListView) receive.findViewById(R.id.lvMYDH);
		save(wire, wires, 1);
		assertEquals("HSBC Hong Kong", row(wires, 0, R.id.bankName));

		receive.findViewById(R.id.tvAlipay).performClick();
		// The Alipay tab's views exist only after the tab has loaded, so the add button is awaited
		// first.
		waitUntil(() -> receive.findViewById(R.id.tvAddAlipy) != null);
		receive.findViewById(R.id.tvAddAlipy).performClick();
		Activity alipay = startNext();
		type(alipay, R.id.etAlipayNumbeValue, "wang.fang@mail.example.com");
		ListView alipays = (ListView) receive.findViewById(R.id.lvAlipay);
		save(alipay, alipays, 1);
		assertEquals("wang.fang@mail.example.com", row(alipays, 0, R.id.bankNumber));
	}

	@Test
	public void editChangesAnAccountAndDeleteRemovesItAfterTheConfirmDialog() throws Exception {
		Activity receive = openFromMeTab(meTab(), 2);
		ListView banks = (ListView) receive.findViewById(R.id.lvBank);
		// u1 starts with two bank accounts in the server data.
		waitUntil(() -> banks.getAdapter().getCount() == 2);
		banks.getAdapter().getView(0, null, banks).findViewById(R.id.update).performClick();
		Activity edit = startNext();
		assertEquals("6225880012345678", ((EditText) edit.findViewById(R.id.etBankNumbeValue)).getText().toString());
		type(edit, R.id.etBankNumbeValue, "6225880012349999");
		save(edit, banks, 2);
		// The row text changes only after the reload that follows the save, so it is awaited apart
		// from the count.
		waitUntil(() -> row(banks, 0, R.id.bankNumber).equals("（尾号9999）"));

		banks.getAdapter().getView(1, null, banks).findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> banks.getAdapter().getCount() == 1);
		// Row 1 is the one deleted, leaving 招商银行 in first place.
		assertEquals("招商银行", row(banks, 0, R.id.bankName));
	}

	/** Adds to u1's payee an account with no default flag, as a reply may carry it. */
	private void addAccount(String id, String type, String number) {
		JsonObject account = new JsonObject();
		account.addProperty("accountId", id);
		account.addProperty("accountBasicId", "B1");
		account.addProperty("type", type);
		account.addProperty("accountAcct", number);
		account.addProperty("accountName", "中国银行");
		// The account goes straight into the server data, so the screen sees it on its first load.
		server.data.getAsJsonArray("collectionaccounts").add(account);
	}

	/** Shows the account at position in the row first made for position 0, then edits and deletes it from that row. */
	private static void editAndDeleteInARecycledRow(ListView list, int position, int field, String number) throws Exception {
		// The row first built for position 0 is passed as the recycled view, so its buttons must
		// act on the account at position.
		View row = list.getAdapter().getView(position, list.getAdapter().getView(0, null, list), list);
		row.findViewById(R.id.update).performClick();
		assertEquals(number, ((EditText) startNext().findViewById(field)).getText().toString());
		// Read before deleting so that the wait can expect one row fewer.
		int count = list.getAdapter().getCount();
		row.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == count - 1);
	}

	@Test
	public void aRecycledRowEditsAndDeletesTheAccountItShowsThoughItHasNoDefaultFlag() throws Exception {
		addAccount("A8", "0352", "6216610000008888");
		addAccount("A9", "0351", "wang.fang@mail.example.com");
		Activity receive = openFromMeTab(meTab(), 2);
		ListView banks = (ListView) receive.findViewById(R.id.lvBank);
		// The two seeded banks plus A8; A9 shows in the Alipay list instead.
		waitUntil(() -> banks.getAdapter().getCount() == 3);
		editAndDeleteInARecycledRow(banks, 2, R.id.etBankNumbeValue, "6216610000008888");
		receive.findViewById(R.id.tvAlipay).performClick();
		waitUntil(() -> receive.findViewById(R.id.lvAlipay) != null);
		editAndDeleteInARecycledRow((ListView) receive.findViewById(R.id.lvAlipay), 1, R.id.etAlipayNumbeValue, "wang.fang@mail.example.com");
	}

	@Test
	public void aClosedReceiveScreenNoLongerReloadsWhenAnAccountIsDeleted() throws Exception {
		MainActivity main = meTab();
		((GridView) main.findViewById(R.id.gv)).performItemClick(null, 2, 0);
		// Started through its controller, so that it can be destroyed after it closes, as the system does.
		ActivityController<ReceiveAccountActivity> closed = Robolectric.buildActivity(ReceiveAccountActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// This first screen is the one that is closed and destroyed; its list is kept so that it
		// can be checked at the end.
		ListView closedBanks = (ListView) closed.get().findViewById(R.id.lvBank);
		waitUntil(() -> closedBanks.getAdapter().getCount() == 2);
		closed.get().findViewById(R.id.ivCancal).performClick();
		closed.pause().stop().destroy();

		ListView banks = (ListView) openFromMeTab(main, 2).findViewById(R.id.lvBank);
		waitUntil(() -> banks.getAdapter().getCount() == 2);
		// Deleting on the second screen would also make a still-registered first screen reload to
		// one account.
		banks.getAdapter().getView(1, null, banks).findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> banks.getAdapter().getCount() == 1);
		waitForReplies();
		// The destroyed screen still shows two accounts, so the deletion never reached it.
		assertEquals(2, closedBanks.getAdapter().getCount());
	}

	@Test
	public void aPayeeReplyWithoutItsFieldsClosesTheSpinnerAndSaysSo() throws Exception {
		server.data.getAsJsonObject("payees").remove("u1");
		// The backend refuses the payee without the message the screen shows.
		server.route("/home/personapp/addaccountuser", request -> StubServer.reply("400001", null));
		Activity receive = openFromMeTab(meTab(), 2);
		waitUntil(() -> receive.findViewById(R.id.iv_NoBank).getVisibility() == View.VISIBLE);
		receive.findViewById(R.id.tvAddBank).performClick();
		Activity payee = startNext();
		fill(payee, new int[] { R.id.etZCName, R.id.etENSex, R.id.etENName, R.id.etIDCard }, "王芳", "Wang", "Fang", "310101199202022345");
		ShadowToast.reset();
		// The refused reply carries no message; the screen reports that as a network failure and
		// still closes its spinner.
		payee.findViewById(R.id.sure).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络请求失败，请查看网络是否连接", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
