/*
 * Binds a forum account, given by name and password, to the current user by reusing the login
 * layout with its title, hint and button text changed. bind requires both fields to be non-empty,
 * shows a spinner dialog and passes the credentials plus the cached user id to
 * UserOperate.bindTalk, with LoginHandler as the reply target. The "login" intent extra, which
 * LoginActivity sets when it opens this screen, changes how exit leaves the screen.
 */
package com.elverio.ib.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.base.IActivityManager;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BindTalkActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG="BindTalkActivity";
	
	private EditText pPassword;
	private Button btnLogin;
	private TextView tvForgetPW;
	private EditText pNum;
	private TextView tvCancel;
	private ProgressDialog loadDialog;
	private LoginHandler loginHandler;
	/**
	 * Non-null only when the screen is opened with the "login" extra; exit checks it.
	 */
	private String login;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		loginHandler=new LoginHandler(this);
		TextView title=(TextView)findViewById(R.id.tvHead);
		title.setText("绑定韬客账号");
		pNum=(EditText)findViewById(R.id.pNum);
		tvCancel=(TextView)findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);		
		pNum.setHint("韬客账号");
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnLogin.setText("绑定");
		tvForgetPW=(TextView)findViewById(R.id.tvForgetPW);
		tvForgetPW.setText("立即注册");
		pPassword = (EditText)findViewById(R.id.pPassword);
		loadDialog=new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载，请稍候");
		// Touches outside the spinner do not dismiss it. Instead, each reply path in LoginHandler
		// dismisses it.
		loadDialog.setCanceledOnTouchOutside(false);
		login=this.getIntent().getStringExtra("login");
	}
	
	private void bind(){
		String loginName=pNum.getText().toString();
		String password=pPassword.getText().toString();
		if (loginName.equals("")) {
			showTextToast("请输入韬客账号");
			return;
		} else if (password.equals("")) {
			showTextToast("请输入密码");
			return;
		}
		
		loadDialog.show();		
		HashMap<String, String> params=new HashMap<>();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("userid", Constan.DataCache.user.getId());
		UserOperate.bindTalk(params, loginHandler);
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvCancel:
			exit();
			break;
		case R.id.btnLogin:
			bind();
			break;
		}
	}
	
	/**
	 * Used both by the cancel label and after a successful bind, so both leave the same way. When
	 * opened from login it goes through IActivityManager.lastOneActivity; otherwise it finishes
	 * this activity alone.
	 */
	private void exit(){
		if(login!=null){
			IActivityManager.getInstance().lastOneActivity();
		}else{
			this.finish();
		}
	}
	
	
	/**
	 * A what of 0 is a failed request, and an empty body dismisses the dialog without a message. A
	 * JSON reply with code "100000" shows success and exits. "300125" reports the account as
	 * already bound and stays on the screen. Any other code is reported as a wrong name or
	 * password.
	 */
	static class LoginHandler extends Handler{
		
		WeakReference<BindTalkActivity> activity;
		
		public LoginHandler(BindTalkActivity activity) {
			this.activity=new WeakReference<BindTalkActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(activity.get()!=null){
				if(msg.what==0){
					activity.get().showTextToast("网络请求失败，请查看网络是否连接");
					activity.get().loadDialog.dismiss();
				}else{
					String strResult=String.valueOf(msg.obj);
					if(strResult==null||strResult.equals("")){
						activity.get().loadDialog.dismiss();
						return;
					}					
					Log.e(TAG, strResult);
					
					try{
						JSONObject json=new JSONObject(strResult);
						activity.get().loadDialog.dismiss();
						String code = json.getString("code");
						if (code.equals("100000")) {
							activity.get().showTextToast("恭喜您，绑定成功");
							activity.get().exit();
						} else if (code.equals("300125")) {
							activity.get().showTextToast("该韬客账号已绑定，请联系客服");
						}else {
							activity.get().showTextToast("用户名或密码错误");
						}
					} catch (JSONException e) {
						activity.get().loadDialog.dismiss();
						activity.get().showTextToast("绑定失败");
						e.printStackTrace();
					}
				}
			}		
		}
	}
}
