package com.elverio.ib.dealer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.entity.Active;

/**
 * 交易商活动详情：标题和活动内容(html)
 */
public class ActivityDetailActivity extends BaseActivity {
	private TextView tvHead;
	private WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_activity_detail);
		tvHead = (TextView) findViewById(R.id.tvHead);
		wb = (WebView) findViewById(R.id.wb);
	}

	@Override
	protected void init() {
		Active active = (Active) getIntent().getSerializableExtra("Active");
		tvHead.setText(active.getTitle());
		wb.loadData(active.getContent(), "text/html; charset=UTF-8", null);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
