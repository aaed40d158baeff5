/*
 * Posts the activity-list request: Activeforapp gives the endpoint, the caller's parameters and
 * handler to a new HttpPostServer and starts it.
 */
package com.elverio.ib.service;

import android.os.Handler;

import com.elverio.ib.network.HttpPostServer;

import java.util.HashMap;

public class AdvertisementOperate {
    public static final String activeforapp = "https://www.api-host.example/home/interfaceforapp/active/getList";

    /**
     * 获取所有活动列表
     *
     * @param params
     * @param handler
     */
    public static void Activeforapp(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(activeforapp, params, handler);
        ht.start();
    }
}
