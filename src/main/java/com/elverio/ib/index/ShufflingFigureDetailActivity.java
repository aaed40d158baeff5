/*
 * Shows a detail page from HTML passed in the Intent extra "content" and lets the user share it.
 * If the content contains "https", init keeps only the text from the first "https" up to the next
 * ".png". It loads that as a full-width image and stores it in url, which share uses as the link;
 * otherwise the HTML is shown unchanged and url stays null. Load failures and refresh work as in
 * NoticeDetailActivity: the failing URL goes into refreshUrl, a bundled error page is shown, and
 * Android.refresh() reloads it. SharePopWindow reports platform results to onComplete, onError and
 * onCancel, which show toasts on the UI thread.
 */
package com.elverio.ib.index;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.widget.ProgressWebView;
import com.elverio.share.SharePopWindow;

import java.util.HashMap;

/**
 * 适用于只有一张图片的详情页面
 */
public class ShufflingFigureDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Link handed to the share popup; set only when content has an https part, so it stays null
     * otherwise.
     */
    private String url;
    private WebView wb;
    private ProgressWebView progressWebView;
    /**
     * Created in init with this activity as its platform listener; onKeyDown reads it, so init
     * must have run before key events arrive.
     */
    public SharePopWindow mPopupWindow;
    private String refreshUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_shuffling_figure_detail);
        progressWebView = (ProgressWebView) findViewById(R.id.wb);
        // The settings and callbacks below apply to the WebView inside ProgressWebView, not to the
        // wrapper view.
        wb = progressWebView.getWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init() {
        mPopupWindow = new SharePopWindow(this, this);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setBuiltInZoomControls(false);
        wb.getSettings().setAllowFileAccess(false);// 设置不允许访问文件数据（android_asset 不受影响）
        wb.getSettings().setAppCacheEnabled(true);//支持本地缓存
        wb.addJavascriptInterface(new WebAppInterface(this), "Android");
        //支持HTML5的DomStorage
        this.wb.clearCache(true);
        this.wb.clearHistory();
        this.wb.getSettings().setDomStorageEnabled(true);
        this.wb.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        this.wb.getSettings().setAppCachePath(appCachePath);
        // Wide viewport with overview mode scales the page to the screen width, which suits the
        // width="100%" image built below.
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.setWebViewClient(new WebViewClient() {//设置状态监听器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示处理打开新网页时不调用系统浏览器，
            }

            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                refreshUrl = failingUrl;
                System.out.print("-----refreshUrl-----------------"+refreshUrl);
                wb.loadUrl("file:///android_asset/error.html");
            }
        });
        String content = getIntent().getStringExtra("content");
        if(content != null && !content.equals("")){
            // 从内容中截取第一张https开头的png图片地址，它也是分享的链接；没有https地址时按原内容显示
            String[] httpsParts = content.split("https");
            if (httpsParts.length > 1) {
                String[] pngParts = httpsParts[1].split("\\.png");
                String address = "https" + pngParts[0] + ".png";
                url = address;
                content = "<img src=\"" + address + "\" width=\"100%\" />";
            }
        }
        // Checked again because content may have been null or empty from the start; in that case
        // nothing is loaded.
        if (content != null && !content.equals("")) {
            wb.loadData(content, "text/html; charset=UTF-8", null);//这种写法可以正确解码
        }
    }


    /**
     * Same bridge as in NoticeDetailActivity: page scripts call Android.refresh(), and the reload
     * is posted to the UI thread because bridge calls arrive on another thread.
     */
    public class WebAppInterface {
        ShufflingFigureDetailActivity activity;

        WebAppInterface(ShufflingFigureDetailActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void refresh() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.wb.loadUrl(refreshUrl);
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivShare:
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
        // The share text comes from the "names" Intent extra, and the link comes from url, which
        // is null when the content had no https part.
        mPopupWindow.setShare_title("选择性障碍了,朋友们快帮我选一选");
        mPopupWindow.setShare_url(url);
        mPopupWindow.setShare_imgurl("http://www.appshare.example/normals/appshare/icon.png");
        mPopupWindow.setShare_content(getIntent().getStringExtra("names"));
        // Dims the activity window to alpha 0.6 while the popup is open; the dismiss listener
        // below sets it back to 1.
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
        //显示窗口
        mPopupWindow.showAtLocation(wb, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        runOnUiThread(new Runnable() {
            public void run() {
                showTextToast("分享取消！");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
        boolean flag;
        // Back pressed while the share popup is showing only closes the popup and consumes the
        // key. Every other key, and Back with no popup, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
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

}
