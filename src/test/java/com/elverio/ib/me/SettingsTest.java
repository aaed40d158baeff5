/*
 * Robolectric tests of the settings screen reached from the me tab: the version and about screens,
 * logging out, and the feedback form. Each helper clicks its way in and takes the started activity
 * with startNext. Because of that, settings() must run before idea() can open the form. The
 * feedback tests judge the outcome from the latest toast and from the "feedbacks" array in
 * server.data.
 */
package com.elverio.ib.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.tools.SharedPreferencesHelper;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/**
	 * Set by settings(), so a test can still check the me tab after the settings screen has opened
	 * or finished.
	 */
	private MainActivity main;

	/** Opens the settings from the me tab. */
	private Activity settings() throws Exception {
		// Clicks ilFive and then ivRight on main. startNext then takes the activity those clicks
		// asked for, so it must follow the click that starts it.
		main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		main.findViewById(R.id.ivRight).performClick();
		return startNext();
	}

	/** Opens the feedback form from the settings. */
	private Activity idea() throws Exception {
		settings().findViewById(R.id.rlIdea).performClick();
		return startNext();
	}

	/**
	 * Fills both feedback fields and presses send. The caller reads the outcome from the latest
	 * toast or from whether idea finishes.
	 */
	private static void send(Activity idea, String contact, String content) {
		((EditText) idea.findViewById(R.id.etAccNo)).setText(contact);
		((EditText) idea.findViewById(R.id.etContent)).setText(content);
		idea.findViewById(R.id.tvSend).performClick();
	}

	@Test
	public void settingsShowTheVersionAndAboutAndLogoutShowsTheLoggedOutMeTab() throws Exception {
		// Logs in first so the balance is non-zero and logout has a user to clear.
		logIn();
		Activity settings = settings();
		assertEquals("当前版本：v1.0", text(settings, R.id.tvVerison));
		settings.findViewById(R.id.rlAbout).performClick();
		Activity about = startNext();
		assertTrue(text(about, R.id.tv1).startsWith("　　 示例网2004年在全球首创返佣模式"));
		assertEquals("当前版本：v1.0", text(about, R.id.tvVerison));
		// While settings is open, main still shows the logged-in balance. After logout the same
		// view must read $0.00.
		assertEquals("$1250.50", text(main, R.id.tvYueValue));
		settings.findViewById(R.id.btnExit).performClick();
		assertTrue(settings.isFinishing());
		assertNull(Constan.DataCache.user);
		// Logout clears both the in-memory Constan.DataCache.user and the "user" entry of the
		// Config preferences.
		assertEquals("", new SharedPreferencesHelper(main, "Config").getStringValue("user"));
		assertEquals("$0.00", text(main, R.id.tvYueValue));
		assertEquals(View.GONE, main.findViewById(R.id.tvHead).getVisibility());
		assertEquals(View.GONE, settings().findViewById(R.id.btnExit).getVisibility());
	}

	@Test
	public void feedbackIsStoredByTheBackend() throws Exception {
		Activity idea = idea();
		send(idea, "13900000009", "希望增加更多交易商");
		// The form only finishes after the submission is answered, so the test waits instead of
		// checking right after the click.
		waitUntil(() -> idea.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonArray stored = server.data.getAsJsonArray("feedbacks");
		assertEquals(1, stored.size());
		assertEquals("13900000009", stored.get(0).getAsJsonObject().get("contact").getAsString());
		assertEquals("希望增加更多交易商", stored.get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void feedbackWithoutContactOrContentOrOver100CharactersIsRefused() throws Exception {
		Activity idea = idea();
		send(idea, "", "内容");
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		send(idea, "13900000009", "");
		assertEquals("请输入意见反馈内容", ShadowToast.getTextOfLatestToast());
		// Builds 101 copies of one character, one over the 100-character limit that the toast
		// names.
		send(idea, "13900000009", new String(new char[101]).replace('\0', '好'));
		assertEquals("意见反馈内容不能超过100字", ShadowToast.getTextOfLatestToast());
		// After all three refusals the form must still be open, and nothing may have reached
		// "feedbacks".
		assertTrue(!idea.isFinishing());
		assertEquals(0, server.data.getAsJsonArray("feedbacks").size());
	}
}
