/*
 * Runs one HttpUtil form post on a background thread and reports the outcome to a handler, so the
 * caller's thread never blocks on the network.
 */
package com.elverio.ib.network;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Posts params (which may be null) to url on its own thread and sends the handler one message:
 * what 1 with the reply body String in obj, or what 0 (obj "") when the request failed.
 */
public class HttpPostServer extends Thread {

	private final String url;
	private final HashMap<String, String> params;
	private final Handler handler;

	public HttpPostServer(String url, HashMap<String, String> params, Handler handler) {
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Any exception from the post, including one for a non-200 status, becomes what 0. Every
		// run sends exactly one message.
		Message msg = Message.obtain();
		try {
			msg.obj = HttpUtil.post(url, params);
			msg.what = 1;
		} catch (Exception e) {
			msg.obj = "";
			msg.what = 0;
		}
		handler.sendMessage(msg);
	}
}
