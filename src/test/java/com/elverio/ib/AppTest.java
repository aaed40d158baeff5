/*
 * Base of the Robolectric tests. Before each test it starts a stub backend, points the app at it
 * through the ib.server property, and empties the static caches and singleton lists. After each
 * test it drains pending replies before stopping the server. Its helpers run the main looper until
 * a condition holds, start the screens the app asked for, type into fields and log in through the
 * login screen. Subclasses alter server.data to shape replies and read private state through
 * field.
 */
package com.elverio.ib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elverio.ib.base.Constan;
import com.elverio.ib.base.IActivityManager;
import com.elverio.ib.login.LoginActivity;
import com.elverio.ib.observable.Observable;
import com.elverio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: a fresh stub backend per test, which the ib.server setting points the
 * app at, and an empty session cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startBackend() throws Exception {
		server = StubServer.start(0);
		// The property is taken from the started server's own address, so it must follow start.
		System.setProperty("ib.server", server.getUrl());
		// These caches are static and would otherwise carry one test's user, dealers and
		// dictionaries into the next. StartTest waits for dealers to turn non-null, so they must
		// start at null.
		Constan.DataCache.user = null;
		Constan.DataCache.dealers = null;
		Constan.DataCache.collectionAccountBasic = null;
		Constan.DataCache.listCollectionSetting = null;
		Constan.Dictionary.dealerfundtypes.clear();
		Constan.Dictionary.dealerworkyears.clear();
		Constan.Dictionary.employmenttypes.clear();
		Constan.Dictionary.dealerdics.clear();
		// The app's singletons outlive a test: drop the screens and observers earlier tests left.
		clear(Observable.getInstance(), "Observer_List");
		clear(IActivityManager.getInstance(), "activities");
	}

	/**
	 * Reflection reaches list fields that are private to their owners; the field must hold a List
	 * or the cast fails.
	 */
	private static void clear(Object owner, String listField) throws Exception {
		((List<?>) field(owner, listField)).clear();
	}

	/** The value of the owner's own field, whatever its access. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields of the owner's own class, not inherited ones; a wrong
		// name throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@After
	public void stopBackend() throws Exception {
		// Draining first keeps a reply to this test from landing in the next test's caches or
		// screens.
		waitForReplies();
		System.clearProperty("ib.server");
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds, as replies from worker threads arrive (for
	 * up to 10 s; the looper's clock stands still, so the wait is counted in steps).
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each step sleeps 10 ms of real time and then runs what the looper holds, so 1000 steps
		// give about 10 s. A condition that already holds returns at once, without any idling.
		for (int step = 0; !condition.call(); step++) {
			assertTrue("timed out", step < 1000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits until the app's request threads have handed the main looper their replies, then runs
	 * them, so that no earlier reply lands after a later one, or in the next test.
	 */
	public static void waitForReplies() throws Exception {
		// A thread counts as busy while any frame of its stack lies in the app's packages ib,
		// open, share or wxapi. The current thread is excluded because its own stack runs through
		// these tests, which sit in com.elverio.ib.
		waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().matches("com\\.elverio\\.(ib|open|share|wxapi)\\..*"))));
		// A final idle runs the replies that the threads just posted before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts, resumes and shows the activity. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Starts the activity that the app last asked to start, as the system would. */
	public static Activity startNext() throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The class is loaded from the intent's component name and the same intent is passed on,
		// so its extras reach the new screen.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Logs in user u1 on the login screen, as the login chooser opens it. */
	public void logIn() throws Exception {
		logIn("13800000001", "abc12345");
	}

	/** Logs in with the name and password on the login screen, as the login chooser opens it. */
	public void logIn(String name, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("loginType", "1"));
		type(login, R.id.pNum, name);
		type(login, R.id.pPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// Login counts as done once the reply has filled the cached user. The screens it then
		// asked to open are dropped, so a later startNext sees only what the test itself triggers.
		waitUntil(() -> Constan.DataCache.user != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Types into the field and focuses it, as the screens hide the keyboard of the focused view. */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		// The focus is set because the screens hide the keyboard of the focused view and need one
		// to exist.
		shadowOf(activity).setCurrentFocus(field);
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
