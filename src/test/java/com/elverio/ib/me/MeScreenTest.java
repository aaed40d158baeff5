/*
 * Shared steps for tests of screens reached from the me tab. meTab logs in, opens the main
 * screen's me tab and waits until the cached user object is replaced. openFromMeTab clicks the
 * balance row or a grid cell and returns the started screen. openMoneyManager also waits for the
 * collection settings cache to be filled.
 */
package com.elverio.ib.me;

import android.app.Activity;
import android.widget.GridView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.User;

/** Tests of the screens opened from the me tab of the main screen, logged in as u1. */
public abstract class MeScreenTest extends AppTest {

	/** Logs in and shows the me tab, waiting for its reload of the user. */
	protected MainActivity meTab() throws Exception {
		logIn();
		User before = Constan.DataCache.user;
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ilFive).performClick();
		// Compared by reference: the tab's reload replaces the user object, so identity, not
		// content, shows that the reply has arrived.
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
}
