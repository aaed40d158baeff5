/*
 * First step of recovering the withdrawal password: the user picks phone or email as the channel
 * for a code, based on the cached logged-in user. onCreate greys out and disables whichever option
 * has no stored value. Both options then route through nextController, which opens
 * FindWithdrawTwoActivity with the chosen address and closes this screen. Constan.DataCache.user
 * must be set before this activity starts, since every check reads it.
 */
package com.elverio.ib.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;

public class FindWithdrawOneActivity extends BaseActivity{
	private TextView tvPhone,tvEmail;
	private ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password_verify);
		tvPhone=(TextView)findViewById(R.id.tvPhone);
		tvEmail=(TextView) findViewById(R.id.tvEmail);
		ivBack=(ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FindWithdrawOneActivity.this.finish();
			}
		});
		
		if(!(Constan.DataCache.user.getLoginPhone()==null)&&!Constan.DataCache.user.getLoginPhone().equals("")&&!(Constan.DataCache.user.getLoginEmail()==null)&&!Constan.DataCache.user.getLoginEmail().equals("")){
			
		}
		// A phone is on file but no email, so the email option gets the email_false icon and stops
		// taking taps. When both are present, neither option is disabled.
		if(!(Constan.DataCache.user.getLoginPhone()==null)&&!Constan.DataCache.user.getLoginPhone().equals("")&&((Constan.DataCache.user.getLoginEmail()==null)||Constan.DataCache.user.getLoginEmail().equals(""))){
			Drawable  icon=getResources().getDrawable(R.drawable.email_false);
			// 这一步必须要做,否则不会显示.
			icon.setBounds(0, 0,icon.getMinimumWidth(), icon.getMinimumHeight());
			tvEmail.setCompoundDrawables(icon,null, null, null);
			tvEmail.setEnabled(false);
		}
		// The mirror case: an email on file but no phone disables the phone option.
		if(((Constan.DataCache.user.getLoginPhone()==null)||Constan.DataCache.user.getLoginPhone().equals(""))&&((!(Constan.DataCache.user.getLoginEmail()==null))&&!Constan.DataCache.user.getLoginEmail().equals(""))){
			Drawable  icon=getResources().getDrawable(R.drawable.phone_false);
			// 这一步必须要做,否则不会显示.
			icon.setBounds(0, 0,icon.getMinimumWidth(), icon.getMinimumHeight());
			tvPhone.setCompoundDrawables(icon,null, null, null);
			tvPhone.setEnabled(false);
		}
		
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextController("email");
			}
		});
		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextController("phone");
			}
		});
	}
	/**
	 * Sends the address under "number" and the channel under "typeF", and FindWithdrawTwoActivity
	 * reads both. Any type other than "phone" or "email" returns without navigating.
	 */
	private void nextController(String type){
		Intent it;
		it=new Intent(FindWithdrawOneActivity.this,FindWithdrawTwoActivity.class);
		if(type.equals("phone")){
			it.putExtra("number", Constan.DataCache.user.getLoginPhone());
		}else if(type.equals("email")){
			it.putExtra("number", Constan.DataCache.user.getLoginEmail());
		}else{
			return;
		}
		it.putExtra("typeF", type);
		startActivity(it);
		// Finishing removes this chooser from the back stack, so pressing Back on the next screen
		// skips it.
		finish();
	}
	
	
	@Override
	protected void init() {
		
	}
	@Override
	protected void setListeners() {
		
	}
	@Override
	protected void findViews() {
		
	}
}
