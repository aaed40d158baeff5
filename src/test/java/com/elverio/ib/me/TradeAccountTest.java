/*
 * Tests of the trading-account manager, opened as item 3 of the me tab, and of its add-binding
 * form. addForm opens both screens and, when asked, picks a dealer from the form's popup list.
 * bind fills the three fields, presses bind and returns the latest toast, which is how each
 * refusal is read. After a successful binding, the form's result is handed to the manager with
 * receiveResult, which moves the manager to pager page 1 and reloads its task list.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.elverio.ib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TradeAccountTest extends MeScreenTest {

	/**
	 * Set by addForm, so tests can check the manager behind the form.
	 */
	private DealerBindManagerActivity manager;

	/** Opens the trading accounts from the me tab, then the add form with dealer "pick" chosen (none when -1). */
	private DealerAddBindActivity addForm(int pick) throws Exception {
		manager = (DealerBindManagerActivity) openFromMeTab(meTab(), 3);
		waitUntil(() -> manager.progress.getVisibility() == View.GONE);
		manager.bindBtn.performClick();
		DealerAddBindActivity add = (DealerAddBindActivity) startNext();
		// With -1 no dealer is chosen, so the dealer check can be tested. Otherwise the popup must
		// close once a row is picked.
		if (pick >= 0) {
			add.chooseDealer.performClick();
			((ListView) add.dealerPopWindow.getContentView().findViewById(R.id.lv_dic)).performItemClick(null, pick, 0);
			assertFalse(add.dealerPopWindow.isShowing());
		}
		return add;
	}

	private static String bind(DealerAddBindActivity add, String account, String holder, String email) {
		add.khzhEt.setText(account);
		add.khrEt.setText(holder);
		add.khyxEt.setText(email);
		add.bindBtn.performClick();
		// The toast is only current for refusals shown at once. An accepted binding answers later,
		// so callers wait before reading it.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void boundAccountsShowTheirNumbersAndANewBindingShowsAmongTheTasks() throws Exception {
		DealerAddBindActivity add = addForm(2);
		assertEquals(2, manager.mBindAdapter.getCount());
		assertEquals("6600456", text(manager.mBindAdapter.getView(0, null, manager.khListView), R.id.tv_bindstatus));
		assertEquals("Gamma FX", add.chooseDealerView.getText().toString());
		bind(add, "77 00 999", "李明", "li.ming@mail.example.com");
		waitUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Passes the form's own intent and result code to the manager, standing in for the result
		// the system would deliver.
		shadowOf(manager).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		assertEquals(1, manager.pager.getCurrentItem());
		// After the reload there are four tasks, and the new binding is row 0.
		waitUntil(() -> manager.progress.getVisibility() == View.GONE && manager.mAllAdapter.getCount() == 4);
		View task = manager.mAllAdapter.getView(0, null, manager.txListView);
		assertEquals("李明 审核中", text(task, R.id.tv_username) + " " + text(task, R.id.tv_bindstatus));
	}

	@Test
	public void anEmptyFieldABadEmailOrABoundAccountIsRefused() throws Exception {
		DealerAddBindActivity add = addForm(-1);
		// No dealer has been chosen yet, so even a valid account, holder and email are refused.
		assertEquals("请选择交易商！", bind(add, "7700999", "李明", "li.ming@mail.example.com"));
		add.chooseDealer.performClick();
		((ListView) add.dealerPopWindow.getContentView().findViewById(R.id.lv_dic)).performItemClick(null, 0, 0);
		// A single space is refused as an empty account number.
		assertEquals("请输入开户账号！", bind(add, " ", "李明", "li.ming@mail.example.com"));
		assertEquals("请输入开户人姓名！", bind(add, "7700999", "", "li.ming@mail.example.com"));
		assertEquals("开户人只能由中文、英文字母组成！", bind(add, "7700999", "李明2", "li.ming@mail.example.com"));
		assertEquals("请输入邮箱！", bind(add, "7700999", "李明", ""));
		assertEquals("请输入正确的邮箱！", bind(add, "7700999", "李明", "li.ming@mail"));
		// 8800123 passes every form check, and the refusal comes from the backend. So the toast is
		// read only once isLoading is false, and the form must stay open.
		bind(add, "8800123", "李明", "li.ming@mail.example.com");
		waitUntil(() -> !add.isLoading);
		assertEquals("该交易账号已绑定或正在审核", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
