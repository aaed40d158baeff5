/*
 * Drives the login screens the way a user reaches them: chooser starts the main screen, opens its
 * me tab and taps the balance row, and the login chooser is then the next started screen.
 * loginScreen and submit continue from there. submit and getCode reset the toast shadow before
 * clicking so that waitUntil reacts only to the reply. submit also stops waiting as soon as a user
 * is cached. main is kept so that subclasses can read the main screen after a login.
 */
package com.elverio.ib.login;

import android.app.Activity;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the login tests: the way the app opens the login screens from its me tab. */
abstract class LoginFlowTest extends AppTest {

	protected MainActivity main;

	/** The main screen's me tab asks for a login (its balance row), which opens the chooser. */
	protected LoginTypeActivity chooser() throws Exception {
		main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		main.findViewById(R.id.llYue).performClick();
		return (LoginTypeActivity) startNext();
	}

	/** From the chooser's first page: tvIB (phone/email) or tvTalk (forum account). */
	protected LoginActivity loginScreen(LoginTypeActivity chooser, int way) throws Exception {
		chooser.findViewById(way).performClick();
		return (LoginActivity) startNext();
	}

	/** Fills the form, taps the button and waits for the reply (a cached user or a toast). */
	protected static void submit(LoginActivity login, String name, String password) throws Exception {
		type(login, R.id.pNum, name);
		type(login, R.id.pPassword, password);
		// Cleared first so that a toast left by an earlier submit cannot end the wait before this
		// reply arrives.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> Constan.DataCache.user != null || ShadowToast.getLatestToast() != null);
	}

	/** Taps "获取验证码" and waits for the reply's toast. */
	protected static String getCode(Activity activity) throws Exception {
		ShadowToast.reset();
		activity.findViewById(R.id.pGetCode).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
