/*
 * Login endpoints: third-party login, SMS and email sending, registration, password login, binding
 * a phone or email, and password change. Each static method wraps one URL in a new HttpPostServer
 * with the caller's params and handler, then starts it. No parameters are built here, so the keys
 * in params are up to each caller. The class holds no state, and each call creates its own request
 * object.
 */
package com.elverio.ib.service;

import android.os.Handler;

import com.elverio.ib.network.HttpPostServer;

import java.util.HashMap;

public class LoginOperate {
    /**
     * ThreeLogin is capitalised while its method is threeLogin; every other field shares its
     * method's exact name, which Java allows.
     */
    public static final String ThreeLogin = "https://www.api-host.example/home/loginapp/userThirdLogin";
    public static final String sendMsg = "https://www.api-host.example/home/loginapp/sendMsg";
    public static final String register = "https://www.api-host.example/home/loginapp/register";
    public static final String sendEmail = "https://www.api-host.example/home/loginapp/sendEmail";
    public static final String userLogin = "https://www.api-host.example/home/loginapp/userlogin";
    public static final String bindPhoneorEmail = "https://www.api-host.example/home/loginapp/bindphoneoremail";
    public static final String updatePassword = "https://www.api-host.example/home/loginapp/updatepassword";

    public static void threeLogin(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(ThreeLogin, params, handler);
        ht.start();
    }

    /**
     * Inside this method, sendMsg resolves to the URL field, not to the method itself.
     */
    public static void sendMsg(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(sendMsg, params, handler);
        ht.start();
    }

    public static void register(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(register, params, handler);
        ht.start();
    }

    public static void sendEmail(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(sendEmail, params, handler);
        ht.start();
    }

    /**
     * userLogin posts to the userlogin path; the field's case differs from the URL's.
     */
    public static void userLogin(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(userLogin, params, handler);
        ht.start();
    }

    public static void bindPhoneorEmail(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(bindPhoneorEmail, params, handler);
        ht.start();
    }

    /**
     * This changes the password through loginapp. UserOperate has its own updatepass under
     * personapp.
     */
    public static void updatePassword(HashMap<String, String> params, Handler handler) {
        HttpPostServer ht = new HttpPostServer(updatePassword, params, handler);
        ht.start();
    }


}
