/*
 * Tests the binding flows, using its base's login helpers. A forum user without phone or email
 * binds a phone from the me tab, using an SMS code read from the stub. A phone user is offered the
 * forum binding after login; the binding refuses a forum account that another user already holds
 * and accepts a free one. Both the stub's stored user and the app's cached state are checked
 * afterwards.
 */
package com.elverio.ib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BindTest extends LoginFlowTest {

	@Test
	public void userWithoutPhoneOrEmailBindsAPhoneFromTheMeTab() throws Exception {
		submit(loginScreen(chooser(), R.id.tvTalk), "zhangwei", "forum333");
		main.findViewById(R.id.llYue).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnBindPhone).performClick();
		BindActivity bind = (BindActivity) startNext();
		assertEquals("绑定手机", text(bind, R.id.tvHead));
		type(bind, R.id.pNum, "1380000000");
		// A ten-digit number is refused before any code is sent.
		assertEquals("请输入正确的手机号码", getCode(bind));
		type(bind, R.id.pNum, "13800000003");
		assertEquals("验证码已发送，请查看手机短信", getCode(bind));
		// The code is read from the stub's sent codes, keyed by the phone and a type tag joined by
		// a bar.
		type(bind, R.id.pCode, server.codes.get("13800000003|02"));
		bind.findViewById(R.id.btnBind).performClick();
		waitUntil(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The new phone must be in both the stub's stored user and the app's cached user.
		assertEquals("13800000003", server.user("u3").get("loginPhone").getAsString());
		assertEquals("13800000003", Constan.DataCache.user.getLoginPhone());
	}

	@Test
	public void loginOffersTheForumBindingWhichTakesOnlyAnAccountNoOtherUserHolds() throws Exception {
		LoginTypeActivity chooser = chooser();
		LoginActivity login = loginScreen(chooser, R.id.tvIB);
		submit(login, "13800000002", "abc12345");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定韬客账号", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BindTalkActivity bindTalk = (BindTalkActivity) startNext();
		// Accepting the offer opens the binding screen and finishes the login screen.
		assertTrue(login.isFinishing());
		submitBind(bindTalk, "zhangwei", "forum333");
		assertEquals("该韬客账号已绑定，请联系客服", ShadowToast.getTextOfLatestToast());
		submitBind(bindTalk, "wangfang", "forum555");
		assertEquals("恭喜您，绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("wangfang", server.user("u2").get("forumName").getAsString());
		// A successful binding closes the binding screen and the chooser but leaves the main
		// screen open.
		assertTrue(bindTalk.isFinishing() && chooser.isFinishing());
		assertFalse(main.isFinishing());
	}

	private static void submitBind(BindTalkActivity bindTalk, String name, String password) throws Exception {
		type(bindTalk, R.id.pNum, name);
		type(bindTalk, R.id.pPassword, password);
		// The toast is reset before each submit, so the wait below ends on this attempt's reply.
		ShadowToast.reset();
		bindTalk.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}
}
