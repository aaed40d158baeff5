/*
 * Builds the open-account page once and wires its three buttons: open account, call, and question
 * list. getView may be called repeatedly, but init inflates only on the first call, so later calls
 * return the same view with the same listeners. Opening an account first runs verifyUser, which
 * restores a saved login into Constan.DataCache.user when needed. When no login is found, it sends
 * the user to Constan.Goto instead.
 */
package com.elverio.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.User;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;

public class OpenView {
    private Activity activity;
    private View openView;
    private ImageView ivKhdh;
    private ImageView ivKhwt;
    private SharedPreferencesHelper sp;

    public OpenView(Activity activity) {
        this.activity = activity;
    }

    public View getView() {
        init();
        return openView;
    }

    private void init() {
        if (openView == null) {
            openView = LayoutInflater.from(activity).inflate(R.layout.open, null);
            ivKhdh = (ImageView) openView.findViewById(R.id.ivKhdh);
            ivKhwt = (ImageView) openView.findViewById(R.id.ivKhwt);
            openView.findViewById(R.id.tvOpen).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!verifyUser()) {
                        Constan.Goto(activity);
                    } else {
                        Intent intent = new Intent(activity, OpenAccountActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            ivKhdh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call straight away instead of opening the dialer, and
                    // it needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-0000-000"));
                    activity.startActivity(intent);
                }
            });
            ivKhwt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, QuestionListActivity.class);
                    activity.startActivity(intent);
                }
            });

        }
    }

    /**
     * Returns true at once when a user is already cached. Otherwise it reads the "user" entry from
     * the Config preferences and treats an empty string as no login. Any other value is parsed
     * from JSON and cached, so later calls skip the preference read.
     */
    private boolean verifyUser() {
        boolean verifySuc = true;
        if (Constan.DataCache.user == null) {
            if (sp == null) {
                sp = new SharedPreferencesHelper(activity, "Config");
            }
            String strUser = sp.getStringValue("user");
            if (strUser.equals("")) {
                verifySuc = false;
            } else {
                Constan.DataCache.user = JsonUtils.fromJson(strUser, User.class);
            }
        }
        return verifySuc;
    }

}
