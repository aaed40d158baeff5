/*
 * Shows one notice passed in the launching Intent under the key "Notice". Its title goes into both
 * the header and title TextViews, its publish date into the time view, and its content HTML is
 * rendered in a WebView. When a page fails to load, the failing URL is stored in refreshUrl and a
 * bundled error page is shown. Page scripts can call Android.refresh() through WebAppInterface to
 * reload that URL on the UI thread. init reads the views that findViews assigns, so findViews must
 * run first.
 */
package com.elverio.ib.index;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.entity.Notice;

/**
 * 消息详情、通知、公告等
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvHead, tvTitle, tvTime;
    private WebView wb;
    /**
     * Last URL that failed to load: set in onReceivedError and read by WebAppInterface.refresh, so
     * it stays null until an error has happened.
     */
    private String refreshUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_notice_detail);
        tvHead = (TextView) findViewById(R.id.tvHead);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        wb = (WebView) findViewById(R.id.wb);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init() {
        // Precondition: the Intent carries a Serializable Notice under "Notice", as
        // NoticeListActivity puts there on an item click.
        Notice notice = (Notice) getIntent().getSerializableExtra("Notice");
        tvHead.setText(notice.getTitle());
        tvTitle.setText(notice.getTitle());
        tvTime.setText(notice.strPublishDate());

        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setBuiltInZoomControls(false);
        wb.getSettings().setAllowFileAccess(false);// 设置不允许访问文件数据（android_asset 不受影响）
        wb.getSettings().setAppCacheEnabled(true);//支持本地缓存
        // Exposes WebAppInterface to page scripts as the global object Android, so a loaded page
        // can call Android.refresh().
        wb.addJavascriptInterface(new WebAppInterface(this), "Android");
        //支持HTML5的DomStorage
        this.wb.clearCache(true);
        this.wb.clearHistory();
        this.wb.getSettings().setDomStorageEnabled(true);
        this.wb.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        this.wb.getSettings().setAppCachePath(appCachePath);
        wb.setWebViewClient(new WebViewClient() {//设置状态监听器
            // Keeps every link navigation inside this WebView by loading it here and returning
            // true, which skips the default handling.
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
                // The failing URL is saved before the local error page replaces it, so refresh
                // retries the original address rather than the error page.
                refreshUrl = failingUrl;
                System.out.print("-----refreshUrl-----------------" + refreshUrl);
                wb.loadUrl("file:///android_asset/error.html");
            }
        });
        // With a null encoding the data is not treated as base64, and the charset in the MIME type
        // decides how the text is decoded.
        wb.loadData(notice.getContent(), "text/html; charset=UTF-8", null);//这种写法可以正确解码
    }

    public class WebAppInterface {
        NoticeDetailActivity activity;

        WebAppInterface(NoticeDetailActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void refresh() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // refreshUrl is read from the activity when the Runnable runs, not when
                    // refresh was called.
                    activity.wb.loadUrl(refreshUrl);
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            default:
                break;
        }
    }

}
