/*
 * Exercises registration from the chooser's second page. The terms link opens a web view of a
 * bundled asset. A code is requested for the typed account and read back from the stub server's
 * codes map under the key account|02, and a successful registration opens the login screen
 * prefilled with the account. The refusal test walks the checks in order: a malformed account, an
 * already registered phone, a password without letters, and a wrong code. Afterwards the server
 * still holds only its three users.
 */
package com.elverio.ib.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends LoginFlowTest {

	/** The chooser's register tab (page 1). */
	private LoginTypeActivity registerPage() throws Exception {
		LoginTypeActivity chooser = chooser();
		chooser.findViewById(R.id.tvRegister).performClick();
		// The register tab only swaps the pager page and starts no new activity, so the chooser
		// itself is returned.
		assertEquals(1, ((ViewPager) chooser.findViewById(R.id.vPager)).getCurrentItem());
		return chooser;
	}

	private static void register(Activity page, String code, String password) throws Exception {
		type(page, R.id.pCode, code);
		type(page, R.id.pPassword, password);
		type(page, R.id.pPasswordAffirm, password);
		ShadowToast.reset();
		page.findViewById(R.id.btRegister).performClick();
		// Every outcome of the register button shows a toast, success included, so the wait is on
		// the toast.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void codeRegistersTheAccountAndTheLoginScreenOpensWithItForTheNewPassword() throws Exception {
		LoginTypeActivity page = registerPage();
		page.findViewById(R.id.tvTiaoKuan).performClick();
		WebView terms = (WebView) startNext().findViewById(R.id.wb);
		assertEquals("file:///android_asset/terms.html", shadowOf(terms).getLastLoadedUrl());
		type(page, R.id.etAccount, "wang.fang@mail.example.com");
		assertEquals("验证码已发送，请查看邮箱", getCode(page));
		register(page, server.codes.get("wang.fang@mail.example.com|02"), "pass5678");
		assertEquals("恭喜您，注册成功，请重新登录", ShadowToast.getTextOfLatestToast());
		LoginActivity login = (LoginActivity) startNext();
		assertEquals("wang.fang@mail.example.com", text(login, R.id.pNum));
		submit(login, "wang.fang@mail.example.com", "pass5678");
		assertEquals("wang.fang@mail.example.com", Constan.DataCache.user.getLoginEmail());
	}

	@Test
	public void malformedOrTakenAccountBadPasswordAndWrongCodeAreRefused() throws Exception {
		LoginTypeActivity page = registerPage();
		type(page, R.id.etAccount, "wang.fang@mail");
		assertEquals("请输入正确的手机号或邮箱账号", getCode(page));
		type(page, R.id.etAccount, "13800000001");
		assertEquals("手机已经注册", getCode(page));
		type(page, R.id.etAccount, "13800000009");
		assertEquals("验证码已发送，请查看手机短信", getCode(page));
		String code = server.codes.get("13800000009|02");
		register(page, code, "12345678");
		assertEquals("请输入8到16位由字母和数字组合的密码", ShadowToast.getTextOfLatestToast());
		// Chosen so that it never equals the issued code, whatever code the server generated.
		register(page, code.equals("000000") ? "111111" : "000000", "pass5678");
		assertEquals("验证码错误，请点击重新获取(验证码验证一次就失效，必须重新获取)", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.users.size());
	}
}
