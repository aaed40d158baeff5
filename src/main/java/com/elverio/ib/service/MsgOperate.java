/*
 * Message and notice endpoints: unread count, message list, status update and notices. Each is
 * posted by building a new HttpPostServer with the caller's params and handler, then starting it.
 */
package com.elverio.ib.service;

import android.os.Handler;

import com.elverio.ib.network.HttpPostServer;

import java.util.HashMap;

public class MsgOperate {
    public static final String queryMsgNoReadNumber = "https://www.api-host.example/home/msg/queryMsgNoReadNumber";
    public static final String queryNotice = "https://www.api-host.example/home/msg/queryNotice";
    public static final String queryMsg = "https://www.api-host.example/home/msg/queryMsg";
    public static final String updateMsgStatus = "https://www.api-host.example/home/msg/updateMsgStatus";

    /**
     * 获取未读消息数量
     */
    public static void queryMsgNoReadNumber(HashMap<String, String> params, Handler handler) {
        // Each method uses the field with its own name as the URL, since Java keeps field and
        // method names apart.
        HttpPostServer ht = new HttpPostServer(queryMsgNoReadNumber, params, handler);
        ht.start();
    }
    /**
     * 获取消息
     */
    public static void queryMsg(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(queryMsg, params, handler);
        ht.start();
    }
    /**
     * 修改消息状态
     */
    public static void updateMsgStatus(HashMap<String, String> params, Handler handler) {
        // Which messages change, and to what status, depends wholly on the caller's params.
        HttpPostServer ht = new HttpPostServer(updateMsgStatus, params, handler);
        ht.start();
    }

    /**
     * 获取公告通知
     */
    public static void queryNotice(HashMap<String, String> params, Handler handler) {
        // queryNotice posts to msg/queryNotice, under the same msg path as the other three.
        HttpPostServer ht = new HttpPostServer(queryNotice, params, handler);
        ht.start();
    }

}
