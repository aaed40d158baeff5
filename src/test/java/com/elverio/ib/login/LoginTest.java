/*
 * Checks the login screen end to end against the stub backend. A good phone/email login caches u1,
 * stores the user and the login name in the Config preferences, updates the me tab and finishes
 * both login screens. The forum-account way first toasts an empty name and a wrong password and
 * stays open, then logs in u3.
 */
package com.elverio.ib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LoginFlowTest {

	@Test
	public void rightPasswordLogsInTellsTheMeTabAndClosesTheLoginScreens() throws Exception {
		LoginTypeActivity chooser = chooser();
		LoginActivity login = loginScreen(chooser, R.id.tvIB);
		assertEquals("手机号/邮箱账号", ((EditText) login.findViewById(R.id.pNum)).getHint().toString());
		submit(login, "li.ming@mail.example.com", "abc12345");
		assertEquals("u1", Constan.DataCache.user.getId());
		SharedPreferencesHelper config = new SharedPreferencesHelper(main, "Config");
		// The stored user is JSON text, so only its id fragment is checked rather than the whole
		// value.
		assertTrue(config.getStringValue("user").contains("\"id\":\"u1\""));
		assertEquals("li.ming@mail.example.com", config.getStringValue("LOGINNAME"));
		assertEquals("li.ming@mail.example.com", text(main, R.id.tvHead));
		assertEquals("$1250.50", text(main, R.id.tvYueValue));
		// Both login screens finish but the main screen stays, so the app lands back on the me
		// tab.
		assertTrue(login.isFinishing() && chooser.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void forumAccountLogsInAfterAnEmptyNameAndAWrongPasswordAreToasted() throws Exception {
		LoginActivity login = loginScreen(chooser(), R.id.tvTalk);
		assertEquals("韬客账号", ((EditText) login.findViewById(R.id.pNum)).getHint().toString());
		submit(login, "", "forum333");
		assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
		// The password that logged in the other account is still refused for this forum account.
		submit(login, "zhangwei", "abc12345");
		assertEquals("用户名或密码错误，登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		submit(login, "zhangwei", "forum333");
		assertEquals("u3", Constan.DataCache.user.getId());
		assertTrue(login.isFinishing());
	}
}
