/*
 * Tests the security settings opened from the me tab's fifth grid cell: changing the login
 * password, setting a withdraw password with a code sent by phone, and recovering one by email
 * before changing it. fill sets the texts directly and focuses the last field before clicking. The
 * UPDATE and CODE arrays give the field order of the change screen and the code screen. Each step
 * waits for the backend's toast, and the stub server's stored passwords and issued codes confirm
 * the outcome.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

	/** Opens the security settings from the me tab's grid. */
	private Activity security() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		((GridView) main.findViewById(R.id.gv)).performItemClick(null, 4, 4);
		return startNext();
	}

	/** Types the texts into the fields and clicks the button, the last field focused. */
	private static void fill(Activity activity, int button, int[] fields, String... texts) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(texts[i]);
		}
		// The click comes with the last field focused, as it would after a user has typed into
		// that field.
		shadowOf(activity).setCurrentFocus(activity.findViewById(fields[fields.length - 1]));
		activity.findViewById(button).performClick();
	}

	/**
	 * Old, new and confirmed password fields of the change screen, in that order.
	 */
	private static final int[] UPDATE = { R.id.password, R.id.newPassword, R.id.affirmPassword };
	/**
	 * Code, new password and confirmed password fields of the code screen, in that order.
	 */
	private static final int[] CODE = { R.id.code, R.id.etPassword, R.id.etAffirmPassword };

	private static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginPasswordChangeIsCheckedByTheBackendAndTheNewOneLogsIn() throws Exception {
		logIn();
		security().findViewById(R.id.rlLogin).performClick();
		Activity update = startNext();
		assertEquals("修改登录密码", text(update, R.id.tvTitle));
		fill(update, R.id.btnSure, UPDATE, "wrong1234", "new12345", "new12345");
		waitForToast("旧密码错误");
		fill(update, R.id.btnSure, UPDATE, "abc12345", "new12345", "new12345");
		waitForToast("修改成功");
		assertTrue(update.isFinishing());
		// Clearing the cached user makes logIn go through a fresh login with the new password.
		Constan.DataCache.user = null;
		logIn("13800000001", "new12345");
	}

	@Test
	public void withdrawPasswordIsSetWithACodeFromTheBackend() throws Exception {
		logIn("13800000002", "abc12345");
		Activity security = security();
		// u2 has no withdraw password yet, so the screen offers to set one; for u1 it offers a
		// change.
		assertEquals("设置提现密码", text(security, R.id.tvWithdraw));
		security.findViewById(R.id.rlWithdraw).performClick();
		Activity choose = startNext();
		assertFalse(choose.findViewById(R.id.tvEmail).isEnabled());
		choose.findViewById(R.id.tvPhone).performClick();
		Activity code = startNext();
		assertEquals("13800000002", text(code, R.id.number));
		code.findViewById(R.id.pGetCode).performClick();
		waitForToast("验证码已发送，请查看手机短信");
		fill(code, R.id.sure, CODE, "000000", "112233", "112233");
		waitForToast("设置失败");
		// Codes are kept under the account and a purpose number; 01 is the same purpose the reset
		// test uses.
		fill(code, R.id.sure, CODE, server.codes.get("13800000002|01"), "112233", "112233");
		waitForToast("设置成功");
		assertTrue(code.isFinishing());
		// The security screen updates its label after the set, without being reopened.
		assertEquals("修改提现密码", text(security, R.id.tvWithdraw));
		assertEquals("112233", server.user("u2").get("withdrawPassword").getAsString());
	}

	@Test
	public void withdrawPasswordIsFoundAgainByEmailAndThenChanged() throws Exception {
		logIn();
		Activity security = security();
		assertEquals("修改提现密码", text(security, R.id.tvWithdraw));
		security.findViewById(R.id.rlWithdraw).performClick();
		Activity uw = startNext();
		uw.findViewById(R.id.rlFindWithdraw).performClick();
		startNext().findViewById(R.id.tvEmail).performClick();
		Activity code = startNext();
		code.findViewById(R.id.pGetCode).performClick();
		waitForToast("验证码已发送，请查看邮箱");
		fill(code, R.id.sure, CODE, server.codes.get("li.ming@mail.example.com|01"), "112233", "112233");
		waitForToast("设置成功");
		uw.findViewById(R.id.rlUpdateWithdraw).performClick();
		Activity update = startNext();
		assertEquals("修改提现密码", text(update, R.id.tvTitle));
		fill(update, R.id.btnSure, UPDATE, "112233", "445566", "445566");
		waitForToast("修改成功");
		assertEquals("445566", server.user("u1").get("withdrawPassword").getAsString());
	}
}
