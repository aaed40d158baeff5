package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * A plain stand-in for the WeChat SDK's entry point, which can't be had here.
 */
public interface IWXAPI {

	/**
	 * Reads what WeChat sent with the Intent that started the callback activity and hands it to the
	 * handler. Returns false when the Intent holds nothing from WeChat.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
