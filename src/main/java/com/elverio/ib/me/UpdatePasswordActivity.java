/*
 * Changes either the login password or the withdrawal password; the "updateType" intent extra
 * picks the mode. In "withdraw" mode, onCreate switches the three fields to numeric password input
 * capped at six characters. The confirm button runs update, which checks the fields for the
 * current mode, hides the keyboard, builds the request parameters and hands them, with MHandler,
 * to UserOperate. MHandler treats what == 0 as a network failure; otherwise it parses the reply
 * and closes the screen on code "100000".
 */
package com.elverio.ib.me;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan.DataCache;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements OnClickListener{
	/**
	 * Log tag under which the raw server reply is printed.
	 */
	public static final String TAG="UpdatePasswordActivity";
	private TextView password,newPassword,affirmPassword,tvTitle;
	private Button btnSure;
	private ImageView tvBack;
	/**
	 * Passed to UserOperate, whose reply comes back as a message to this handler.
	 */
	private MHandler mHandler;
	private String updateType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		mHandler=new MHandler(this);
		// The extra must be present, because the mode checks call equals on it.
		updateType=getIntent().getStringExtra("updateType");
		password=(TextView) findViewById(R.id.password);
		newPassword=(TextView) findViewById(R.id.newPassword);
		affirmPassword=(TextView) findViewById(R.id.affirmPassword);
		tvBack=(ImageView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		btnSure=(Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		//修改登陆密码
		if(updateType.equals("login")){
			tvTitle.setText("修改登录密码");
		}
		//修改提现密码
		else if(updateType.equals("withdraw")){
			affirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			newPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			
			// With the length < 6 checks in update, this cap means a withdrawal password is
			// accepted only at exactly six characters.
			password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			affirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			tvTitle.setText("修改提现密码");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.btnSure:
			update();
			break;
		}
	}
	
	private void update(){
		// Checks stop at the first failing field and show that field's own toast; the confirmation
		// must also match the new password exactly.
		if(updateType.equals("login")){
			//验证输入框
			if(!Verify.verifyPassword(password.getText().toString())){
				showTextToast("旧密码为8到16位字母和数字组合");
				return;
			}
			if(!Verify.verifyPassword(newPassword.getText().toString())){
				showTextToast("新密码为8到16位字母和数字组合");
				return;
			}
			if(!Verify.verifyPassword(affirmPassword.getText().toString())){
				showTextToast("确认密码为8到16位字母和数字组合");
				return;
			}
			if(!affirmPassword.getText().toString().equals(newPassword.getText().toString())){
				showTextToast("确认密码和新密码不一致");
				return;
			}
		}
		else if(updateType.equals("withdraw")){
			// Only the length is checked here; the digits come from the numeric input type set in
			// onCreate.
			if(password.getText().toString().length()<6){
				showTextToast("旧密码为6位数字");
				return;
			}
			if(newPassword.getText().toString().length()<6){
				showTextToast("新密码为6位数字");
				return;
			}
			if(affirmPassword.getText().toString().length()<6){
				showTextToast("确认密码为6位数字");
				return;
			}
			if(!affirmPassword.getText().toString().equals(newPassword.getText().toString())){
				showTextToast("确认密码和新密码不一致");
				return;
			}
		}
		
		
		// The keyboard is hidden before the request so that the result toast is not covered.
		InputMethodManager imm = (InputMethodManager) affirmPassword.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
		HashMap<String , String> params=new HashMap<String, String>();
		// Only the old and new passwords are sent; the confirmation has already been checked to
		// match.
		params.put("oldpassword",password.getText().toString());
		params.put("newpassword",newPassword.getText().toString());
		if(updateType.equals("login")){
			// The login phone is the username when it is non-empty; otherwise the login email is
			// used.
			if(DataCache.user.getLoginPhone() !=null && !DataCache.user.getLoginPhone().equals("")){
				params.put("username",DataCache.user.getLoginPhone());
			}else{
				params.put("username",DataCache.user.getLoginEmail());
			}
			UserOperate.updatepass(params,mHandler);
		}
		else{
			params.put("userid",DataCache.user.getId());
			UserOperate.updatewithdrawpass(params,mHandler);
		}
		
		
	}
	
	/**
	 * Holds the activity weakly, so a late reply for a closed screen is ignored.
	 */
	static class MHandler extends Handler{
		WeakReference<UpdatePasswordActivity> activity;
		public MHandler(UpdatePasswordActivity activity){
			this.activity=new WeakReference<UpdatePasswordActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.get()!=null){
				if(msg.what==0){
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				}else{
					// String.valueOf turns a null obj into the text "null", which the JSONObject
					// constructor rejects, so the catch below shows the network toast.
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG,strResult);
						JSONObject json;
						try {
							json = new JSONObject(strResult);
							// "100000" means success: the screen closes and the toast still uses
							// the activity as its Context.
							if(json.getString("code").equals("100000")){
								activity.get().finish();
								Toast.makeText(activity.get(), "修改成功", Toast.LENGTH_SHORT).show();
							}
							else{
								// Otherwise the server's message is shown; if that field is
								// missing, getString throws and the generic toast appears instead.
								Toast.makeText(activity.get(), json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			
		}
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
