/*
 * Shows phone and email as the two ways to verify the user, greys out and disables whichever one
 * is missing from the cached user in Constan.DataCache, and on a tap opens SetWithdrawActivity.
 * The extras this screen received are passed on unchanged, with the chosen channel and its phone
 * number or email address added.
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

public class SetPasswordVerifyActivity extends BaseActivity{
	
	private TextView tvPhone,tvEmail;
	private ImageView  ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_set_password_verify);
		
		tvPhone=(TextView) this.findViewById(R.id.tvPhone);
		tvEmail=(TextView) this.findViewById(R.id.tvEmail);
		ivBack = (ImageView) this.findViewById(R.id.ivBack);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		if(Constan.DataCache.user.getLoginPhone()!=null&&!Constan.DataCache.user.getLoginPhone().equals("")&&Constan.DataCache.user.getLoginEmail()!=null){
			Constan.DataCache.user.getLoginEmail().equals("");
		}
		// Only a phone is bound: the email option is shown as unavailable
		if(Constan.DataCache.user.getLoginPhone()!=null&&!Constan.DataCache.user.getLoginPhone().equals("")&&(Constan.DataCache.user.getLoginEmail()==null||Constan.DataCache.user.getLoginEmail().equals(""))){
			// setBounds is required because setCompoundDrawables draws with the drawable's own
			// bounds, and without them the icon would have zero size.
			Drawable icon = getResources().getDrawable(R.drawable.email_false);  
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());  
			tvEmail.setCompoundDrawables(icon, null, null, null);
			// A disabled view does not deliver clicks, so the listener attached below never fires
			// for this option. If both phone and email are empty, neither branch runs and both
			// options stay enabled.
			tvEmail.setEnabled(false);
		}
		// Only an email is bound: the phone option is shown as unavailable
		if(Constan.DataCache.user.getLoginPhone()==null||Constan.DataCache.user.getLoginPhone().equals("")){
			if(Constan.DataCache.user.getLoginEmail()!=null&&!Constan.DataCache.user.getLoginEmail().equals("")){
				Drawable icon = getResources().getDrawable(R.drawable.phone_false);  
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());  
				tvPhone.setCompoundDrawables(icon, null, null, null);
				tvPhone.setEnabled(false);
			}
		}
		
		tvEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextController("email");
			}
		});
		
		tvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextController("phone");
			}
		});
	}

	/**
	 * Left empty because all view setup happens directly in onCreate.
	 */
	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void init() {
	}
	
	/**
	 * Copies type, zcje, txje, dzzh and accountid from the incoming intent. It then sets "number"
	 * from the cached user for the chosen channel and "typeF" to the channel itself. Any type
	 * other than "phone" or "email" returns without starting anything. finish() takes this chooser
	 * out of the back stack.
	 */
	private void nextController(String type){
		Intent i = new Intent(SetPasswordVerifyActivity.this,SetWithdrawActivity.class);
		i.putExtra("type", getIntent().getStringExtra("type"));
		i.putExtra("zcje", getIntent().getStringExtra("zcje"));
		i.putExtra("txje", getIntent().getStringExtra("txje"));
		i.putExtra("dzzh", getIntent().getStringExtra("dzzh"));
		i.putExtra("accountid", getIntent().getStringExtra("accountid"));
		if(type.equals("phone")){
			i.putExtra("number", Constan.DataCache.user.getLoginPhone());
		}else if(type.equals("email")){
			i.putExtra("number", Constan.DataCache.user.getLoginEmail());
		}else{
			return;
		}
		i.putExtra("typeF", type);
		startActivity(i);
		finish();
	}
}
