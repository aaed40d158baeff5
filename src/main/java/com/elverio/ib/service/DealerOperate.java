/*
 * Holds dealer and activity endpoint URLs, each with a static method. Each method posts the
 * caller's parameters by building a new HttpPostServer with that URL and the given handler, then
 * starting it.
 */
package com.elverio.ib.service;

import android.os.Handler;

import com.elverio.ib.network.HttpPostServer;

import java.util.HashMap;

public class DealerOperate {

    public static final String getList = "https://www.api-host.example/home/interfaceforapp/dealer/getList";
    public static final String getDealerDic = "https://www.api-host.example/home/interfaceforapp/dealer/getDealerDic";
    public static final String getActivityList = "https://www.api-host.example/home/interfaceforapp/active/getActivityList";
    public static final String queryByIDListForApp = "https://www.api-host.example/home/interfaceforapp/dealer/queryByIDListForApp";

    /**
     * Inside these methods a bare name like getList means the URL field, not the method, because
     * Java keeps field and method names apart.
     */
    public static void getList(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getList, params, handler);
        ht.start();
    }

    public static void getDealerDic(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getDealerDic, params, handler);
        ht.start();
    }
    /**
     * Posts to the active path, although the other three URLs here are under dealer.
     */
    public static void getActivityList(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getActivityList, params, handler);
        ht.start();
    }

    /**
     * 根据ID查询多条数据
     *
     * @param params
     * @param handler
     */
    public static void queryByIDListForApp(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(queryByIDListForApp, params, handler);
        ht.start();
    }
}
