/*
 * Tests password reset against the stub server. The code issued under the key phone|01 resets u2's
 * password so that only the new one logs in. An unregistered phone gets no code, and a wrong code
 * or a stopped server each toast a failure. Replies that arrive after the screen's handlers have
 * lost their weak activity reference show nothing and start nothing. reset only types and clicks,
 * leaving each caller to wait for its own outcome.
 */
package com.elverio.ib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

public class ResetTest extends LoginFlowTest {

	/** Asks to reset the account's password to new12345 with the code. */
	private static void reset(ResetActivity reset, String code) {
		type(reset, R.id.pCode, code);
		type(reset, R.id.pPassword, "new12345");
		type(reset, R.id.pPasswordAffirm, "new12345");
		ShadowToast.reset();
		reset.findViewById(R.id.btnNext).performClick();
	}

	@Test
	public void codeResetsThePasswordSoOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = loginScreen(chooser(), R.id.tvIB);
		login.findViewById(R.id.tvForgetPW).performClick();
		ResetActivity reset = (ResetActivity) startNext();
		type(reset, R.id.pNum, "13800000002");
		assertEquals("发送成功", getCode(reset));
		reset(reset, server.codes.get("13800000002|01"));
		waitUntil(() -> reset.isFinishing());
		ResetSuccessActivity success = (ResetSuccessActivity) startNext();
		success.findViewById(R.id.btnReLogin).performClick();
		assertTrue(success.isFinishing());
		// The login screen opened before the reset is still alive, so it is reused; the old
		// password leaves no cached user.
		submit(login, "13800000002", "abc12345");
		assertNull(Constan.DataCache.user);
		submit(login, "13800000002", "new12345");
		assertEquals("u2", Constan.DataCache.user.getId());
	}

	@Test
	public void unknownPhoneGetsNoCodeAndAWrongCodeOrAStoppedBackendResetsNothing() throws Exception {
		ResetActivity reset = start(ResetActivity.class, null);
		type(reset, R.id.pNum, "13900000000");
		assertEquals("该手机号未注册，发送失败", getCode(reset));
		type(reset, R.id.pNum, "13800000002");
		reset(reset, "123456");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码重置失败", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", server.user("u2").get("password").getAsString());
		// With the server stopped the request itself fails, and the screen reports that as a
		// network failure.
		server.stop();
		reset(reset, "123456");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络请求失败，请查看网络是否连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repliesArrivingAfterTheScreenIsCollectedAreDropped() throws Exception {
		ResetActivity reset = start(ResetActivity.class, null);
		// Clearing both handlers' weak references mimics the screen being collected while its
		// requests are still in flight.
		for (String name : new String[] { "sendHandler", "resetHandler" }) {
			((WeakReference<?>) field(field(reset, name), "activity")).clear();
		}
		type(reset, R.id.pNum, "13800000002");
		ShadowToast.reset();
		reset.findViewById(R.id.pGetCode).performClick();
		// No toast can signal this reply, so the test waits on the server's state instead.
		waitUntil(() -> server.codes.containsKey("13800000002|01"));
		reset(reset, server.codes.get("13800000002|01"));
		waitUntil(() -> server.user("u2").get("password").getAsString().equals("new12345"));
		waitForReplies();
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
