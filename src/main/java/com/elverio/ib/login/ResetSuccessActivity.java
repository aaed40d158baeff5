/*
 * Shows the confirmation screen after a password reset. Its only button finishes this screen,
 * which returns the user to whatever lies beneath it, since ResetActivity has already closed
 * itself.
 */
package com.elverio.ib.login;

import android.os.Bundle;
import android.view.View;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;

/**
 * 重置密码成功
 */
public class ResetSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_success);
		findViewById(R.id.btnReLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
	}
}
