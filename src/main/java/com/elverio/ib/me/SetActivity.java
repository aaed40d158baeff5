/*
 * Settings screen: its rows open the invite-share flow, IdeaActivity and AboutActivity, and it
 * shows the installed version name. It also implements ShareSDK's PlatformActionListener, turning
 * share results into toasts. The exit button appears only when Constan.DataCache.user is set.
 * Pressing it finishes the screen, clears the "Config" preferences and the cached user and
 * collection data, then notifies observers with data type "LoginActivity". mPopupWindow is built
 * in onCreate, and share() shows it while dimming the window until it is dismissed.
 */
package com.elverio.ib.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.index.InviteForShareActivity;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.tools.SharedPreferencesHelper;
import com.elverio.share.SharePopWindow;

import java.util.HashMap;

public class SetActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private RelativeLayout rlRecommend, rlIdea, rlAbout, rlVersion;
    private Button btnExit;
    private TextView tvVerison;
    private ImageView tvCancel;
    private SharedPreferencesHelper sp;
    public SharePopWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android rejects window features requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set);

        // The same "Config" preferences are wiped through sp.remove() when the user exits.
        sp = new SharedPreferencesHelper(this, "Config");

        rlRecommend = (RelativeLayout) findViewById(R.id.rlRecommend);
        rlRecommend.setOnClickListener(this);

        rlIdea = (RelativeLayout) findViewById(R.id.rlIdea);
        rlIdea.setOnClickListener(this);
        rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);
        rlVersion = (RelativeLayout) findViewById(R.id.rlVersion);
        rlVersion.setOnClickListener(this);
        tvVerison = (TextView) findViewById(R.id.tvVerison);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);
        tvCancel = (ImageView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        // Decided once at creation; the button does not change if the login state changes while
        // this screen stays open.
        if (Constan.DataCache.user == null) {
            btnExit.setVisibility(View.GONE);
        } else {
            btnExit.setVisibility(View.VISIBLE);
        }
        // This activity is passed twice: as the context and as the listener that receives the
        // share callbacks below.
        mPopupWindow = new SharePopWindow(this, this);

        showVersion();

    }

    private void showVersion() {
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            // Flags 0 asks for basic package info, which includes versionName. If the lookup
            // throws, packInfo stays null and the label is cleared below.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            // The label is a fixed prefix followed directly by the manifest versionName.
            tvVerison.setText("当前版本：v" + packInfo.versionName);
        } else {
            tvVerison.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.rlRecommend:
                // Without a cached user the click goes to Constan.Goto instead of opening
                // InviteForShareActivity.
                if (Constan.DataCache.user == null) {
                    Constan.Goto(SetActivity.this);
                } else {
                    intent = new Intent(this, InviteForShareActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlIdea:
                intent = new Intent(this, IdeaActivity.class);
                startActivity(intent);
                break;
            case R.id.rlAbout:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.btnExit:
                // finish() only schedules the close, so the clearing below still runs in this same
                // call.
                finish();
                sp.remove();
                Constan.DataCache.user = null;
                Constan.DataCache.collectionAccountBasic = null;

                // 收款人信息
                Constan.DataCache.listCollectionSetting = null;
                Constan.DataCache.collectionAccountBasic = null;

                Constan.DataCache.listCollectionSetting = null;
                // Observers whose handlers match the "LoginActivity" data type can react to the
                // logout; the rest ignore it.
                Observable.getInstance().notifyObservers(new DataArgs("LoginActivity", null, null));
                break;
        }
    }

    private void share() {
        mPopupWindow.setShare_title("示例应用");
        mPopupWindow.setShare_url("http://download.example/download.jspx");
        mPopupWindow.setShare_imgurl("http://images.example/u/default.png");
        mPopupWindow.setShare_content("我在使用示例应用手机版");

        // Lowering the alpha dims this activity behind the popup. setAttributes is needed to apply
        // the change, and the dismiss listener restores alpha 1 the same way.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // rlRecommend only provides the window to attach to; Gravity.BOTTOM with zero offsets pins
        // the popup to the bottom of the screen.
        mPopupWindow.showAtLocation(rlRecommend, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // runOnUiThread posts the toast to the main thread whichever thread delivers the share
        // callback; the two callbacks below do the same.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(SetActivity.this, "分享取消！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(SetActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(SetActivity.this, "分享失败,请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

}
