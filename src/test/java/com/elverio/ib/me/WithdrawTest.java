/*
 * Tests of the two-step withdrawal started from the money manager. Step one picks an account and
 * an amount; a detour sets a password with a code the server records for the phone number; step
 * two takes the password and submits. next() presses a button and waits until an activity has been
 * requested, because several steps start only after a backend reply. stepOne waits for the
 * accounts and the rate before returning, so any change to server.data or the user must be made
 * before calling it.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends MeScreenTest {

	/**
	 * main and money are kept by stepOne, so tests can check the me tab and the money manager
	 * after both steps finish.
	 */
	private MainActivity main;
	private Activity money;

	/** Opens the first withdrawal step from the money manager and waits for the accounts and the rate. */
	private Activity stepOne() throws Exception {
		main = meTab();
		money = openMoneyManager(main);
		Activity one = next(money, R.id.tvTX);
		// The bank name and the rate 6.8 both come from replies, so step one can only be used once
		// both show.
		waitUntil(() -> text(one, R.id.bankName).equals("招商银行") && text(one, R.id.tvJRHLValue).equals("6.8"));
		return one;
	}

	/** Presses the button and waits for the next screen the app asks for. */
	private static Activity next(Activity activity, int button) throws Exception {
		activity.findViewById(button).performClick();
		// peekNextStartedActivity leaves the intent in place, so startNext can still start that
		// activity.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return startNext();
	}

	@Test
	public void withAPasswordAWithdrawalToThePickedAccountIsSubmittedAndShowsInTheStatusList() throws Exception {
		Activity one = stepOne();
		// Row 1 of the account dialog is the account whose tail 1234 step two shows.
		one.findViewById(R.id.AccountChange).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAccount)).performItemClick(null, 1, 0);
		type(one, R.id.etZCJE, "100");
		// 100 at the rate 6.8 gives the 680.00 shown here and on step two.
		assertEquals("680.00", text(one, R.id.tvKTXJE));
		Activity two = next(one, R.id.tvNext);
		assertEquals("中国建设银行（尾号1234）", text(two, R.id.tvDZYHValue));
		assertEquals("680.00", text(two, R.id.tvTXJEValue));
		type(two, R.id.etPassword, "654321");
		two.findViewById(R.id.tvNext).performClick();
		// The backend refuses the wrong password and step two stays open, so the right one can be
		// typed into the same screen.
		waitUntil(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(two, R.id.etPassword, "123456");
		two.findViewById(R.id.tvNext).performClick();
		// Success finishes step one along with step two.
		waitUntil(() -> two.isFinishing() && one.isFinishing());
		// The available amount drops from 1000 to $900.00 and $100.00 shows as in progress; 1000
		// is the limit the refusal test exceeds with 1000.01.
		waitUntil(() -> text(money, R.id.tvKTX).equals("$900.00"));
		assertEquals("$100.00", text(money, R.id.tvZZTX));
		StatusActivity status = (StatusActivity) openFromMeTab(main, 0);
		waitUntil(() -> status.withdrawAdapter.getCount() == 1);
		View row = status.withdrawAdapter.getView(0, null, status.txListView);
		assertEquals("￥ 680.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
	}

	@Test
	public void withoutAPasswordOneIsSetWithACodeBeforeTheSecondStep() throws Exception {
		// With withdrawPassword empty, step one's next button leads to verification instead of
		// step two.
		server.user("u1").addProperty("withdrawPassword", "");
		Activity one = stepOne();
		one.findViewById(R.id.tvAlipay).performClick();
		type(one, R.id.etAlipayZCJE, "50");
		Activity verify = next(one, R.id.tvNext);
		Activity set = next(verify, R.id.tvPhone);
		assertEquals("13800000001", text(set, R.id.number));
		set.findViewById(R.id.pGetCode).performClick();
		// The code is keyed by phone number and "01"; waiting for it shows that the request
		// reached the server.
		waitUntil(() -> server.codes.containsKey("13800000001|01"));
		type(set, R.id.code, server.codes.get("13800000001|01"));
		type(set, R.id.etPassword, "654321");
		type(set, R.id.etAffirmPassword, "654321");
		Activity two = next(set, R.id.sure);
		assertEquals("支付宝li.ming@mail.example.com", text(two, R.id.tvDZYHValue));
		// 50 at the rate 6.8 gives 340.00.
		assertEquals("340.00", text(two, R.id.tvTXJEValue));
		// Step two accepts the password that was just set.
		type(two, R.id.etPassword, "654321");
		two.findViewById(R.id.tvNext).performClick();
		waitUntil(() -> two.isFinishing() && one.isFinishing());
	}

	@Test
	public void stepOneRefusesAnEmptyAZeroAndAnAmountOverTheAvailable() throws Exception {
		Activity one = stepOne();
		// A lone "." is refused with the same message as 0, and 1000.01 is one cent over the
		// available 1000.
		String[][] refusals = { { "", "请输入转出金额" }, { "0", "转出金额要大于0" }, { ".", "转出金额要大于0" }, { "1000.01", "转出金额不能大于可提现金额" } };
		for (String[] refusal : refusals) {
			type(one, R.id.etZCJE, refusal[0]);
			one.findViewById(R.id.tvNext).performClick();
			assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals may have started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aPickedUsdWireAccountShowsItsLastFourDigitsAndTheReloadedUserIsNotLogged() throws Exception {
		// The account is appended before step one loads, so it shows as row 0 in the list opened
		// from mydhAccountChange.
		server.data.getAsJsonArray("collectionaccounts").add(JsonParser.parseString(
				"{accountId: 'A4', accountBasicId: 'B1', type: '0354', accountAcct: 'US0011223344', accountName: 'LI MING', isDefault: '02'}"));
		Activity one = stepOne();
		one.findViewById(R.id.tvMYDH).performClick();
		one.findViewById(R.id.mydhAccountChange).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAccount)).performItemClick(null, 0, 0);
		// Only the last four digits of US0011223344 are shown.
		assertEquals("（尾号3344）", text(one, R.id.mydhNumber));
		type(one, R.id.etMydhZCJE, "100");
		Activity two = next(one, R.id.tvNext);
		assertEquals("美元电汇（尾号3344）", text(two, R.id.tvDZYHValue));
		// Neither log tag may contain the withdrawPwd field, including the logging of the reloaded
		// user.
		for (String tag : new String[] { "WithdrawOneActivity", "strResult" }) {
			assertTrue(tag, ShadowLog.getLogsForTag(tag).stream().noneMatch(log -> log.msg.contains("withdrawPwd")));
		}
	}
}
