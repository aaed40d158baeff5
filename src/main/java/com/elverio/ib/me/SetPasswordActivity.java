/*
 * Password settings screen: one row opens UpdatePasswordActivity for the login password. The other
 * row either starts setting a withdraw password through FindWithdrawOneActivity or opens
 * UWActivity to change it. initView picks that row's label by whether Constan.DataCache.user has a
 * non-empty withdraw password, and onClick chooses the destination by comparing the same label
 * text, so the two strings must match exactly. As an observer, the screen re-runs initView on data
 * type "SetPasswordActivity", so the label follows changes made elsewhere.
 */
package com.elverio.ib.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.UWActivity;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;

public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener, IObserver {
	private ImageView tvBack;
	private RelativeLayout rlLogin, rlWithdraw;
	private TextView tvWithdraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		Observable.getInstance().register(this);
		tvBack = (ImageView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		rlLogin = (RelativeLayout) findViewById(R.id.rlLogin);
		rlLogin.setOnClickListener(this);
		rlWithdraw = (RelativeLayout) findViewById(R.id.rlWithdraw);
		rlWithdraw.setOnClickListener(this);
		tvWithdraw = (TextView) findViewById(R.id.tvWithdraw);

		initView();
	}

	/**
	 * 显示控制
	 */
	private void initView() {
		// Precondition: a cached user. A null or "" withdraw password gives the set label;
		// anything else gives the modify label.
		if (Constan.DataCache.user.getWithdrawPwd() == null
				|| Constan.DataCache.user.getWithdrawPwd().equals("")) {

			tvWithdraw.setText("设置提现密码");

		} else {
			tvWithdraw.setText("修改提现密码");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.rlLogin:
			intent = new Intent(this, UpdatePasswordActivity.class);
			intent.putExtra("updateType", "login");
			startActivity(intent);
			break;
		case R.id.rlWithdraw:
			// The destination follows the label set by initView, so it reflects the last initView
			// call rather than re-reading the user.
			if (tvWithdraw.getText().equals("设置提现密码")) {
				intent = new Intent(this, FindWithdrawOneActivity.class);
				intent.putExtra("operateType", "set");
				startActivity(intent);
			} else if (tvWithdraw.getText().equals("修改提现密码")) {
				intent = new Intent(this, UWActivity.class);
				startActivity(intent);
			}
			break;
		}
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

	@Override
	public void dataChanged(DataArgs dataArgs) {
		if (dataArgs.getDataType().equals("SetPasswordActivity")) {
			initView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; a closed screen no longer takes events.
		Observable.getInstance().unRegister(this);
	}
}
