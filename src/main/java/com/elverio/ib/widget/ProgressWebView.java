/*
 * A frame that stacks a full-size WebView with a thin progress bar across its top. The
 * WebChromeClient copies page progress into the bar and hides the bar at 100. Callers load and
 * configure pages through getWebView().
 */
package com.elverio.ib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elverio.ib.R;

/**
 * 带加载进度条的 WebView：网页加载时顶部显示一条细进度条，加载完隐藏。
 * 属性 progressStyle 为进度条的样式，barHeight 为进度条高度。
 */
public class ProgressWebView extends FrameLayout {

	private WebView webView;
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
		int style = a.getResourceId(R.styleable.WebViewWithProgress_progressStyle,
				android.R.style.Widget_ProgressBar_Horizontal);
		// The default bar height is 3dp, converted to whole pixels.
		int barHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		a.recycle();

		webView = new WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, 0, style);
		progressBar.setMax(100);
		// The bar is added after the WebView, so it is drawn over the page's top edge.
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Any progress below 100 makes the bar visible again, so every new page load
				// brings it back.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}
}
