package com.elverio.ib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elverio.ib.base.Constan;
import com.elverio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.setProperty("ib.server", server.getUrl());
		Constan.DataCache.user = null;
		Constan.DataCache.dealers = null;
		Constan.DataCache.collectionAccountBasic = null;
		Constan.DataCache.listCollectionSetting = null;
		Constan.Dictionary.dealerfundtypes.clear();
		Constan.Dictionary.dealerworkyears.clear();
		Constan.Dictionary.employmenttypes.clear();
		Constan.Dictionary.dealerdics.clear();
	}

	@After
	public void stopBackend() {
		System.clearProperty("ib.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds, as replies from worker threads arrive. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
