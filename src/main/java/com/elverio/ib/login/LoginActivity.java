/*
 * Signs the user in with a name and password and caches the returned user. The "loginType" extra
 * picks the request: "1" sends it to LoginOperate.userLogin with a phone/email hint, and any other
 * value sends it to threeLogin with a forum-account hint. Replies reach MHandler, which forwards
 * them to the activity's handleMessage. A "100000" code leads to loginSuccess, which stores the
 * user in Constan.DataCache and the "Config" preferences. nextController then either offers to
 * bind a forum account through BindTalkActivity or closes screens through IActivityManager, and
 * notifies observers.
 */
package com.elverio.ib.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.base.IActivityManager;
import com.elverio.ib.entity.User;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="LoginActivity";
	
	private EditText pPassword;
	private Button btnLogin;
	private TextView tvForgetPW;
	private EditText pNum;
	private TextView tvCancel;
	private ProgressDialog loginDialog;
	private MHandler mHandler;
	private SharedPreferencesHelper sp;
	
	//判断是否是不同用户登录，true-是,  false-否
	boolean isNewUser=false;
	/**
	 * Replaced in onCreate by the "loginType" extra; "1" means phone/email login.
	 */
	private String loginType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		sp=new SharedPreferencesHelper(this, "Config");
		loginType=this.getIntent().getStringExtra("loginType");
		mHandler=new MHandler(LoginActivity.this);
		
		loginDialog = new ProgressDialog(this);
		loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loginDialog.setMessage("正在登录，请稍候");
		loginDialog.setCanceledOnTouchOutside(false);	
		tvCancel=(TextView)findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		tvForgetPW=(TextView)findViewById(R.id.tvForgetPW);
		tvForgetPW.setOnClickListener(this);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		pNum = (EditText)findViewById(R.id.pNum);
		pPassword = (EditText)findViewById(R.id.pPassword);
		// An optional "number" extra pre-fills the name field.
		String number=this.getIntent().getStringExtra("number");
		if(loginType.equals("1")){
			pNum.setHint("手机号/邮箱账号");
		}else{
			pNum.setHint("韬客账号");
		}
		
		if(number!=null){
			pNum.setText(number);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.tvCancel:
			finish();
			break;
		case R.id.btnLogin:
			login();
			break;
		case R.id.tvForgetPW:
			intent.setClass(this, ResetActivity.class);
			this.startActivity(intent);
			break;
		}
	}
	/**
	 * Hides the keyboard first, then requires a non-empty name and password. The spinner is shown
	 * and the request sent only when both pass, so an early return leaves no dialog open.
	 */
	private void login(){
		InputMethodManager imm = (InputMethodManager) pPassword.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String username=pNum.getText().toString();
		String password=pPassword.getText().toString();
		if((username==null||username.equals(""))){
			Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(password==null||password.equals("")){
			Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
			return;
		}
		loginDialog.show();
		
		HashMap<String,String> params=new HashMap<>();
		params.put("loginName", username);
		params.put("password", password);
		
		if(loginType.equals("1")){
			LoginOperate.userLogin(params, mHandler);
		}else{
			LoginOperate.threeLogin(params, mHandler);
		}
	}
	
	/**
	 * Shown when the signed-in user has no forum name. "Bind" opens BindTalkActivity with the
	 * "login" extra, which makes that screen leave through IActivityManager, and finishes this
	 * one. Deferring calls removeNActivity(2), the same call used when a forum name exists.
	 */
	protected void dialogTalk(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("为了方便您在社区的交流，请先绑定韬客账号。");
		builder.setTitle("绑定韬客账号");
		builder.setPositiveButton("绑定", new android.content.DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(LoginActivity.this, BindTalkActivity.class);
				intent.putExtra("login", "login");
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		builder.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				IActivityManager.getInstance().removeNActivity(2);
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	/**
	 * Dismisses the spinner first, so every outcome closes it, including an empty body. Any code
	 * other than "100000" is shown as a wrong name or password.
	 */
	private void handleMessage(Message msg){
		loginDialog.dismiss();
		if(msg.what==0){
			showTextToast("网络请求失败，请查看网络是否连接");
		}else{
			String  strResult=String.valueOf(msg.obj);
			if(strResult==null||strResult.equals("")){
				return;
			}
			
			try {
				JSONObject json=new JSONObject(strResult);
				
				String code=json.getString("code");
				if(code.equals("100000")){
					loginSuccess(json);
				}else{
					showTextToast("用户名或密码错误，登录失败");
				}
			} catch (JSONException e) {
				showTextToast("登录失败");
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Keeps only a weak reference and forwards to the activity, dropping the message once the
	 * activity has been collected.
	 */
	static class MHandler extends Handler{
		WeakReference<LoginActivity> mActivityReference;
		
		public MHandler(LoginActivity activity) {
			mActivityReference=new WeakReference<LoginActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mActivityReference.get()!=null){
				mActivityReference.get().handleMessage(msg);
			}				
		}
	}
	
	private void loginSuccess(JSONObject json){
		try {
			// The "content" value is itself a JSON string, so it is parsed a second time to reach
			// "User", which is kept as text for both the cache and the preferences.
			String content=json.getString("content");
			String  user=new JSONObject(content).getString("User");
			
			Constan.DataCache.user=JsonUtils.fromJson(user, User.class);
			// Read before the new user is written below, because the comparison needs the user
			// saved by the previous login.
			String strUser=sp.getStringValue("user");
			
			/*  取缓存中的  上次保存的用户信息，和新登录的用户信息进行比较，如果ID不同，就清空数据  */
			
			if(!strUser.equals("")){
				// Reached only for a non-empty saved value; an empty one skips the comparison and
				// leaves isNewUser false.
				User lastUser=JsonUtils.fromJson(strUser, User.class);
				// Only a different id sets isNewUser and calls sp.remove; the same id keeps the
				// stored preferences.
				if(!lastUser.getId().equals(Constan.DataCache.user.getId())){
					isNewUser=true;
					//清空缓存
					sp.remove();
				}
			}
			
			// Written after any removal, so the new user and the login name are kept.
			sp.putStringValue("user", user);
			sp.putStringValue("LOGINNAME", pNum.getText().toString());
			
			nextController();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void nextController(){
		if(Constan.DataCache.user.getForumName()==null||Constan.DataCache.user.getForumName().equals("")){
			dialogTalk();
		}else{
			IActivityManager.getInstance().removeNActivity(2);
		}
		// Runs in both branches, right after the dialog is shown or the screens are closed,
		// without waiting for the dialog's choice.
		Observable.getInstance().notifyObservers(new DataArgs(TAG, null, null));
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
