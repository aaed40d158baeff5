/*
 * Builds a view that shows the cached user's score and refreshes it from the server. init inflates
 * the layout once, shows any cached score and calls loadUser. loadUser may first restore the user
 * from preferences, then posts a getUser request that carries the user id. The reply reaches
 * UserHandler, which replaces the user in Constan.DataCache, redraws the score and notifies
 * Observable's subscribers. That user cache is shared static state, read and written by both
 * methods and the handler.
 */
package com.elverio.ib.score;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.User;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分显示
 */
public class ScoreView {

    private View view;
    private Activity activity;

    /**
     * Keeps the activity for inflating, reading preferences and showing toasts; no view exists
     * until init runs.
     */
    public ScoreView(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns null until init has run.
     */
    public View getView() {
        return view;
    }

    public void init() {
        // The view, handler and text view are built only on the first call; later calls skip
        // straight to reloading the user.
        if (view == null) {
            // loadUser hands this handler to the request, so it must exist first. A plain Handler
            // binds to the calling thread's Looper, so init must run on a thread that has one.
            userHandler = new UserHandler(this);
            view = LayoutInflater.from(activity).inflate(R.layout.activity_mall, null);
            scoreView = (TextView) view.findViewById(R.id.tv_score);
            // With no cached user, this first call returns without loading the user.
            if (Constan.DataCache.user == null) return;
            setScore();
        }
        loadUser();

    }

    /**
     * 设置分数
     */
    private void setScore() {
        // Needs a non-null cached user and a scoreView already found by init.
        String score = Constan.DataCache.user.getFormatIntegral();
        // Shrinks the text as the string grows: 7 to 8 characters use size 30, 9 to 10 use 25, and
        // 11 or more use 20. Six or fewer keep whatever size was set before. A 9-character score,
        // for example, is drawn at 25.
        if (score.length() > 6 && score.length() <= 8) {
            scoreView.setTextSize(30);
        } else if (score.length() > 8 && score.length() <= 10) {
            scoreView.setTextSize(25);
        } else if (score.length() > 10) {
            scoreView.setTextSize(20);
        }
        scoreView.setText(score);
    }

    /**
     * 验证是否需要从服务器加载
     *
     * @return
     */
    private boolean verifyUser() {
        // When the in-memory cache is empty, falls back to the user stored as JSON under "user" in
        // the Config preferences.
        if (Constan.DataCache.user == null) {
            // The preferences helper is created on first need and reused afterwards.
            if (sp == null)
                sp = new SharedPreferencesHelper(activity, "Config");
            String user = sp.getStringValue("user");
            // An empty stored value means there is no user to load, so no request is sent.
            if (user.equals(""))
                return false;
            // Fills the shared cache from the stored JSON, so later reads of DataCache.user see
            // this user.
            Constan.DataCache.user = JsonUtils.fromJson(user, User.class);
            return true;
        } else {
            return true;
        }
    }

    /**
     * 加载用户
     */
    public void loadUser() {
        // Sends the request only when a user is cached or could be restored; the user's id goes in
        // as userid.
        if (verifyUser()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", Constan.DataCache.user.getId());
            UserOperate.getUser(params, userHandler);
        }
    }


    /**
     * Set in init; loadUser passes it to the request, so call init first.
     */
    private UserHandler userHandler;

    /**
     * Static with a weak reference, so a pending reply does not keep the ScoreView and its
     * activity in memory. Once the ScoreView is collected, replies are ignored.
     */
    static class UserHandler extends Handler {
        WeakReference<ScoreView> reference;

        public UserHandler(ScoreView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null) {
                // what 0 marks a failed request; any other value carries the reply text in obj.
                if (msg.what == 0) {
                    Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    String strResult = String.valueOf(msg.obj);
                    if (strResult != null && !strResult.equals("")) {
                        try {
                            JSONObject json = new JSONObject(strResult);
                            // Only code 100000 counts as success. content is itself a JSON string,
                            // so it is parsed a second time to reach UserEntity.
                            if (json.getString("code").equals("100000")) {
                                String content = json.getString("content");
                                JSONObject value = new JSONObject(content);
                                String userEntity = value.getString("UserEntity");
                                Constan.DataCache.user = JsonUtils.fromJson(userEntity, User.class);
                                // 用最新的用户数据刷新积分
                                if (Constan.DataCache.user != null) {
                                    reference.get().setScore();
                                }
                                // Sends each registered observer a DataArgs of type LoginActivity
                                // with no payload. This happens even when parsing gave a null
                                // user.
                                Observable.getInstance().notifyObservers(new DataArgs("LoginActivity", null, null));
                            } else {
                                // Any other code gets the same network-failure toast.
                                Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            // org.json throws here for malformed text or a missing key, and the
                            // user gets the same toast.
                            e1.printStackTrace();
                            Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first use by verifyUser.
     */
    private SharedPreferencesHelper sp;
    TextView scoreView;
    TextView backBtn;


}
