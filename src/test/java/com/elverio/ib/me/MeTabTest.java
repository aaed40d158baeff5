package com.elverio.ib.me;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.User;
import com.elverio.ib.observable.Observable;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.List;

/** Tests that start from the me tab of the main screen, logged in as u1. */
public abstract class MeTabTest extends AppTest {

	/**
	 * Drops the observers of earlier tests: the screens never unregister, and a test's screens are
	 * never destroyed, so a later "refresh" would reach a money manager of a finished test.
	 */
	@Before
	public void forgetObservers() throws Exception {
		Field observers = Observable.class.getDeclaredField("Observer_List");
		observers.setAccessible(true);
		((List<?>) observers.get(Observable.getInstance())).clear();
	}

	/** Logs in and shows the me tab, waiting for its reload of the user. */
	protected MainActivity meTab() throws Exception {
		logIn();
		User before = Constan.DataCache.user;
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		waitUntil(() -> Constan.DataCache.user != before);
		return main;
	}

	/** Opens the screen behind the me tab's balance (-1) or a grid cell. */
	protected Activity openFromMeTab(MainActivity main, int cell) throws Exception {
		if (cell < 0) {
			main.findViewById(R.id.llYue).performClick();
		} else {
			((GridView) main.findViewById(R.id.gv)).performItemClick(null, cell, 0);
		}
		return startNext();
	}

	/** Opens the money manager from the me tab's balance and waits until it has loaded. */
	protected Activity openMoneyManager(MainActivity main) throws Exception {
		Activity money = openFromMeTab(main, -1);
		waitUntil(() -> Constan.DataCache.listCollectionSetting != null);
		return money;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
