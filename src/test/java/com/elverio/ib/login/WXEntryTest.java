/*
 * Starts WeChat's callback screen with an intent built like WeChat's authorization response,
 * carrying the response type, an error code and an authorization code. In the success case async
 * tasks run on the calling thread and the main looper is drained, so the token and user-info
 * requests finish before the checks and leave an openid in WXData. A cancel toasts and closes at
 * once.
 */
package com.elverio.ib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elverio.ib.AppTest;
import com.elverio.share.WXData;
import com.elverio.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** WeChat's callback, started as the WeChat app would with its authorization response. */
public class WXEntryTest extends AppTest {

	private static Intent response(int errCode) {
		return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.Resp.TYPE)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, "auth-code-1");
	}

	@Test
	public void authorizationCodeBuysTheTokenAndTheUserInfo() throws Exception {
		// Cleared first so that the openid check proves this run filled it.
		WXData.getWXData().clearData();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WXEntryActivity entry = start(WXEntryActivity.class, response(BaseResp.ErrCode.ERR_OK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(WXData.getWXData().getOpenid().isEmpty());
		assertTrue(entry.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void cancelledAuthorizationIsToastedAndCloses() {
		WXEntryActivity entry = start(WXEntryActivity.class, response(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("取消微信授权", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
