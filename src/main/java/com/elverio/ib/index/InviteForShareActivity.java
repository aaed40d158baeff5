/*
 * Shows the invite screen, whose button opens a share popup at the bottom of the screen and dims
 * the activity window while the popup is up. The popup is filled with a fixed title, link, image
 * and message before each showing. This activity is handed to the popup for clicks and for
 * platform results. Share outcomes come back through onComplete, onError or onCancel, and each
 * shows a toast on the UI thread. The back key closes an open popup before it can leave the
 * screen.
 */
package com.elverio.ib.index;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.share.SharePopWindow;

import java.util.HashMap;

/**
 * 邀请好友：把应用分享给朋友
 */
public class InviteForShareActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    public SharePopWindow mPopupWindow;
    private View tvInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_invite_for_share);
        tvInvite = findViewById(R.id.tvInvite);
    }

    @Override
    protected void init() {
        // Created once and reused for every share. Both share and onKeyDown read it, so it must be
        // set before either runs.
        mPopupWindow = new SharePopWindow(this, this);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
        tvInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvInvite:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {
        mPopupWindow.setShare_title("示例应用");
        mPopupWindow.setShare_url("http://download.example/download.jspx");
        mPopupWindow.setShare_imgurl("http://images.example/u/default.png");
        mPopupWindow.setShare_content("我在使用示例应用手机版");
        // Lowers the whole window's alpha to 0.6 while the popup is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // 弹窗关闭时恢复背景透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });
        // The invite button only supplies the window to attach to. Gravity.BOTTOM with zero
        // offsets places the popup on the bottom edge of the screen.
        mPopupWindow.showAtLocation(tvInvite, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键先关闭分享弹窗
        // Returning true skips the default back handling. So the first press only closes the
        // popup, and a later press leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Wrapped in runOnUiThread so the toast is shown on the UI thread, whichever thread
        // delivers the callback. onError and onCancel do the same.
        runOnUiThread(new Runnable() {
            public void run() {
                showTextToast("分享成功！");
            }
        });
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        runOnUiThread(new Runnable() {
            public void run() {
                showTextToast("分享失败,请重试！");
            }
        });
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        runOnUiThread(new Runnable() {
            public void run() {
                showTextToast("分享取消！");
            }
        });
    }
}
