package com.elverio.ib.network;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elverio.ib.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

public class HttpPostServerTest extends AppTest {

	private Message reply;

	private Message post(String url, HashMap<String, String> params) throws Exception {
		reply = null;
		new HttpPostServer(url, params, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply = Message.obtain(msg);
			}
		}).start();
		waitUntil(() -> reply != null);
		return reply;
	}

	@Test
	public void replyBodyComesAsWhatOneFromTheServerTheSettingNames() throws Exception {
		Message msg = post("https://www.brokerapp.example/home/openaccount/app/queryDealerList", null);
		assertEquals(1, msg.what);
		JSONObject json = new JSONObject((String) msg.obj);
		assertEquals("200", json.getString("code"));
		assertEquals(3, json.getJSONObject("content").getJSONArray("dealers").length());
	}

	@Test
	public void failureComesAsWhatZeroWithEmptyBody() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", "1");
		Message msg = post("https://www.api-host.example/home/no/such/path", params);
		assertEquals(0, msg.what);
		assertEquals("", msg.obj);
		server.stop();
		assertEquals(0, post("https://www.brokerapp.example/home/openaccount/app/queryDealerList", params).what);
	}
}
