/*
 * Tests the version check that MainActivity runs when it starts. With the upgrade version raised
 * to 1.1, a NotyDialog shows the release notes; confirming it downloads with a percentage, closes
 * the dialog, finishes main and requests an install intent. With the version left unchanged, no
 * dialog appears.
 */
package com.elverio.ib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elverio.ib.AppTest;
import com.elverio.ib.MainActivity;
import com.elverio.ib.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTest {

	@Test
	public void newerVersionPromptsAndDownloadsWithProgress() throws Exception {
		// 1.1 is newer than the v1.0 the settings screen shows, and that is what brings up the
		// prompt.
		server.data.getAsJsonObject("upgrade").addProperty("version", "1.1");
		MainActivity main = start(MainActivity.class, null);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NotyDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新增券商比较;\n优化开户流程;\n修复已知问题", ((TextView) dialog.findViewById(R.id.noty_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();
		assertEquals("正在升级", ((TextView) dialog.findViewById(R.id.noty_title)).getText().toString());
		// main finishing marks the end of the download, after which the progress text must read
		// 100%.
		waitUntil(() -> main.isFinishing());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.prg)).getText().toString());
		assertTrue(!dialog.isShowing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// That type is the standard MIME type of an Android package, so the intent is an install
		// request.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void sameVersionDoesNotPrompt() throws Exception {
		start(MainActivity.class, null);
		// Lets the version reply arrive first, so a missing dialog means no prompt was made rather
		// than one not yet shown.
		waitForReplies();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
