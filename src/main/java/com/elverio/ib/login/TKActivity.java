/*
 * Shows the bundled terms page from the app's assets in a WebView, on a screen with no title bar;
 * the cancel text closes the screen.
 */
package com.elverio.ib.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elverio.ib.R;

public class TKActivity extends Activity {

	private WebView wb;
	private TextView tvCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws once the content
		// has been set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_tk);
		wb = (WebView) findViewById(R.id.wb);
		wb.loadUrl("file:///android_asset/terms.html");
		
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
