/*
 * Settings menu with two entries: one opens UpdatePasswordActivity with updateType "withdraw", the
 * other opens FindWithdrawOneActivity with operateType "find". The back icon finishes the screen.
 * All wiring happens in onCreate after setContentView, and the BaseActivity hooks findViews, init
 * and setListeners are left empty.
 */
package com.elverio.ib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.me.FindWithdrawOneActivity;
import com.elverio.ib.me.UpdatePasswordActivity;

public class UWActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uw);
		
		findViewById(R.id.rlUpdateWithdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UWActivity.this, UpdatePasswordActivity.class);
				intent.putExtra("updateType", "withdraw");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.rlFindWithdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UWActivity.this, FindWithdrawOneActivity.class);
				intent.putExtra("operateType", "find");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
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
