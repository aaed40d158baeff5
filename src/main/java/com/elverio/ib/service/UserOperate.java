/*
 * Collects the personal-account endpoints: user and profile data, exchange rate, withdrawal
 * checks, collection accounts, withdrawal passwords and withdrawals. It also covers account
 * status, flow records, feedback, the bank list and chat binding. Most URLs have a static wrapper
 * that starts a new HttpPostServer with the caller's params and handler. BindAccountThread also
 * reads getcollectionaccountbasic and getaccount directly for its blocking calls.
 */
package com.elverio.ib.service;

import android.os.Handler;

import com.elverio.ib.network.HttpPostServer;

import java.util.HashMap;

/**
 * Holds no state: each call builds its own HttpPostServer, so concurrent calls share no request
 * object.
 */
public class UserOperate {
    public static final String getUser = "https://www.api-host.example/home/personapp/getuser";
    public static final String getPersonInfo = "https://www.api-host.example/home/personapp/getpersoninfo";
    public static final String getRmbQuot = "https://www.api-host.example/home/loginapp/getrmbquot";
    public static final String withdrawVerify = "https://www.api-host.example/home/personapp/withdrawverifybyuserid";
    public static final String addaccountuser = "https://www.api-host.example/home/personapp/addaccountuser";
    public static final String getcollectionaccountbasic = "https://www.api-host.example/home/personapp/getcollectionaccountbasic";
    public static final String addaccount = "https://www.api-host.example/home/personapp/addaccount";
    /**
     * getaccount has no wrapper here; BindAccountThread posts to it with accountbasicid once the
     * account basics are known.
     */
    public static final String getaccount = "https://www.api-host.example/home/personapp/getaccount";
    public static final String updateCollectionAccount = "https://www.api-host.example/home/personapp/updateCollectionAccount";
    public static final String deletescollectionAccountById = "https://www.api-host.example/home/personapp/deletescollectionAccountById";
    public static final String getfeepe = "https://www.api-host.example/home/personapp/getfeepe";
    public static final String newWithdrawPass = "https://www.api-host.example/home/personapp/newWithdrawPass";
    public static final String submitWithdraw = "https://www.api-host.example/home/personapp/submitWithdraw";
    public static final String updatepass = "https://www.api-host.example/home/personapp/updatepass";
    public static final String updatewithdrawpass = "https://www.api-host.example/home/personapp/updateWithdrawPass";
    public static final String queryStatusByWithdrawId = "https://www.api-host.example/home/openaccount/app/queryStatusByWithdrawId";
    public static final String getcreatePayment = "https://www.api-host.example/home/personapp/getcreatePayment";
    public static final String getAmountflowing = "https://www.api-host.example/home/personapp/amountflowing";
    public static final String feedBack = "https://www.api-host.example/home/loginapp/feedBack";
    public static final String getSelectedBank = "https://www.api-host.example/home/personapp/getSelectedBank";
    public static final String bindTalk = "https://www.api-host.example/home/loginapp/bindTalk";




    /**
     * ScoreView calls this with a userid entry. Its handler expects code 100000 and a content
     * string holding UserEntity.
     */
    public static void getUser(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getUser, params, handler);
        ht.start();
    }
    /**
     * Same pattern as getUser; callers decide which keys params needs.
     */
    public static void getPersonInfo(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getPersonInfo, params, handler);
        ht.start();
    }
    /**
     * 获取汇率
     * @param params
     * @param handler
     */
    public static void getRmbQuot(HashMap<String, String> params, Handler handler) {
        // Posts to the loginapp path, as feedBack and bindTalk do, rather than the personapp path
        // used by most URLs here.
        HttpPostServer ht = new HttpPostServer(getRmbQuot, params, handler);
        ht.start();
    }

    /**
     *
     * 根据userID获取提现验证情况
     * @param params
     * @param handler
     */
    public static void withdrawVerify(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(withdrawVerify, params, handler);
        ht.start();
    }

    /**
     * 绑定账户和用户
     * @param params
     * @param handler
     */
    public static void addAccountuser(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(addaccountuser, params, handler);
        ht.start();
    }

    /**
     * 获取提现账户基本信息
     * @param params
     * @param handler
     */
    public static void getCollectionaccountbasic(HashMap<String, String> params, Handler handler) {
        // BindAccountThread posts to this same endpoint in a blocking call; here the request goes
        // through HttpPostServer and the handler given.
        HttpPostServer ht = new HttpPostServer(getcollectionaccountbasic, params, handler);
        ht.start();
    }

    /**
     *
     * 添加账户信息
     * @param params
     * @param handler
     */
    public static void addAccount(HashMap<String, String> params, Handler handler) {
        // Posts to addaccount, while addAccountuser posts to addaccountuser; the two differ only
        // by that suffix.
        HttpPostServer ht = new HttpPostServer(addaccount, params, handler);
        ht.start();
    }
    /**
     * 修改提现账户
     * @param params
     * @param handler
     */
    public static void updateCollectionAccount(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(updateCollectionAccount, params, handler);
        ht.start();
    }
    /**
     * 根据提现账户ID删除账户数据
     * @param params
     * @param handler
     */
    public static void deletescollectionAccountById(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(deletescollectionAccountById, params, handler);
        ht.start();
    }
    /**
     * 创建提现密码
     * @param params
     * @param handler
     */
    public static void newWithdrawPass(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(newWithdrawPass, params, handler);
        ht.start();
    }
    /**
     * 提现
     * @param params
     * @param handler
     */
    public static void submitWithdraw(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(submitWithdraw, params, handler);
        ht.start();
    }
    /**
     * 修改登录密码
     * @param params
     * @param handler
     */
    public static void updatepass(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(updatepass, params, handler);
        ht.start();
    }

    /**
     * 重置提现密码
     * @param params
     * @param handler
     */
    public static void updatewithdrawpass(HashMap<String, String> params, Handler handler) {
        // The field name is all lower case, but the URL keeps the mixed-case updateWithdrawPass
        // path.
        HttpPostServer ht = new HttpPostServer(updatewithdrawpass, params, handler);
        ht.start();
    }
    /**
     * 档案状态
     * @param params
     * @param handler
     */
    public static void queryStatusByWithdrawId(HashMap<String, String> params, Handler handler) {
        // The only URL here under the openaccount/app path.
        HttpPostServer ht = new HttpPostServer(queryStatusByWithdrawId, params, handler);
        ht.start();
    }

    /**
     * 根据userID查询提现账户信息
     * @param params
     * @param handler
     */
    public static void getcreatePayment(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getcreatePayment, params, handler);
        ht.start();
    }
    /**
     * 根据userID查询流水
     * @param params
     * @param handler
     */
    public static void getAmountflowing(HashMap<String, String> params, Handler handler) {
        // The method and field carry a get prefix, but the URL path is amountflowing without it.
        HttpPostServer ht = new HttpPostServer(getAmountflowing, params, handler);
        ht.start();
    }
    /**
     * 意见反馈
     * @param params
     * @param handler
     */
    public static void feedBack(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(feedBack, params, handler);
        ht.start();
    }
    /**
     * 获取银行列表
     * @param params
     * @param handler
     */
    public static void getSelectedBank(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(getSelectedBank, params, handler);
        ht.start();
    }

    /**
     * 企信绑定
     * @param params
     * @param handler
     */
    public static void bindTalk(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(bindTalk, params, handler);
        ht.start();
    }



}
