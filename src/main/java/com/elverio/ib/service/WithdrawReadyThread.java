/*
 * Fetches, on its own thread, the three things the withdrawal screen needs. It posts the same
 * params to each endpoint through HttpPostOperate and passes each result to the handler as a
 * separate message, in a fixed order.
 */
package com.elverio.ib.service;

import android.os.Handler;
import android.os.Message;

import com.elverio.ib.network.HttpPostOperate;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提现准备：资金信息、汇率、收款设置
 */
public class WithdrawReadyThread extends Thread {

    private HashMap<String, String> params;
    private Handler handler;

    public WithdrawReadyThread(HashMap<String, String> params, Handler handler) {
        this.params = params;
        this.handler = handler;
    }

    /**
     * Three posts run in sequence with the same params, and each sends one message: person info
     * (what 1 with the PersonVo JSON of content.PersonVo, or 2 with a text), the rate (3 with
     * content.rate, or 4 with a text), and the collection settings (5 with the JSON array of
     * content.CollectionSetting, or 6 with a text). A code other than 100000 gives the text
     * message and the next post still runs. Any exception sends what 0 and stops.
     */
    @Override
    public void run() {
        try {
            // content is itself a JSON string, so it is parsed a second time to reach the nested
            // field. A missing field throws, and the run ends with what 0.
            JSONObject person = new JSONObject(HttpPostOperate.sendPostRequest(UserOperate.getPersonInfo, params));
            if (person.getString("code").equals("100000")) {
                send(1, new JSONObject(person.getString("content")).getString("PersonVo"));
            } else {
                send(2, "资金信息获取失败");
            }

            JSONObject rate = new JSONObject(HttpPostOperate.sendPostRequest(UserOperate.getRmbQuot, params));
            if (rate.getString("code").equals("100000")) {
                send(3, new JSONObject(rate.getString("content")).getString("rate"));
            } else {
                send(4, "汇率获取失败");
            }

            JSONObject setting = new JSONObject(HttpPostOperate.sendPostRequest(UserOperate.getcreatePayment, params));
            if (setting.getString("code").equals("100000")) {
                send(5, new JSONObject(setting.getString("content")).getString("CollectionSetting"));
            } else {
                send(6, "收款设置获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Messages already sent stay delivered. For example, a failure in the rate post
            // follows what 1 or 2 with what 0, and the settings post is never made.
            send(0, null);
        }
    }

    private void send(int what, String obj) {
        // A new Message on each call, so every call gives the handler a separate object.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

}
