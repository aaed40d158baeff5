/*
 * When started, runs a two-step lookup on its own thread with blocking HttpPostOperate calls. It
 * first fetches the collection account basics and, if they exist, then fetches the account. The
 * handler gets the outcome as a message whose what encodes the case: 0 error, 1 no basics (obj
 * "400003"), 2 account reply text in obj, 3 non-success code. On the way it stores the basics in
 * Constan.DataCache.
 */
package com.elverio.ib.service;

import android.os.Handler;
import android.os.Message;

import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccountBasic;
import com.elverio.ib.network.HttpPostOperate;
import com.elverio.ib.tools.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定账户
 */
public class BindAccountThread extends Thread {

    private Map<String, String> params;
    private Handler handler;

    /**
     * params are posted as given to the basics endpoint; the handler receives the result message.
     */
    public BindAccountThread(Map<String, String> params, Handler handler) {
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String countbasicResult = HttpPostOperate.sendPostRequest(UserOperate.getcollectionaccountbasic, params);
            JSONObject json = new JSONObject(countbasicResult);
            // Only code 100000 goes on. content is a JSON string holding CollectionAccountBasic,
            // so it is parsed again.
            if (json.getString("code").equals("100000")) {
                String content = json.getString("content");
                JSONObject value = new JSONObject(content);
                String collectionaccountbasic = value.getString("CollectionAccountBasic");
                CollectionAccountBasic accountBasic = JsonUtils.fromJson(collectionaccountbasic, CollectionAccountBasic.class);
                if (accountBasic == null) {
                    message = new Message();
                    message.obj = "400003";
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // The cache is set before the second request, so it stays set even if that
                    // request throws and what 0 is sent.
                    Constan.DataCache.collectionAccountBasic = accountBasic;
                    Map<String, String> params1 = new HashMap<>();
                    // The second request is keyed only by the account basic id, not by the
                    // caller's params.
                    params1.put("accountbasicid", accountBasic.getAccountBasicId());
                    String collectionAccountResult = HttpPostOperate.sendPostRequest(UserOperate.getaccount, params1);
                    message = new Message();
                    message.obj = collectionAccountResult;
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            System.out.print(e.toString());
            message = new Message();
            message.what = 0;    // Handle处理信号
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    private Message message;

}
