/*
 * Second step: requests a verification code by SMS or email for the address passed in, then
 * submits that code with a new withdrawal password. inits reads "typeF" and "number" from the
 * intent supplied by FindWithdrawOneActivity. Code requests reply to SendHandler and the password
 * call replies to MHandler; both hold the activity weakly. A 60-second MyCount relabels the
 * get-code button while it runs, and onDestroy cancels it.
 */
package com.elverio.ib.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindWithdrawTwoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds "phone" or "email"; SendHandler reads it to pick its toast text.
	 */
	private String type = "";
	private MyCount mc;
	private MHandler mHandler;
	private SendHandler sendHandler;
	private ImageView tvBack;
	private TextView number,pGetCode;//phone or email, get-code button
	private EditText code,etPassword,etAffirmPassword;//code,password,confirmPassword
	private Button sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_withdraw_two);
		inits();
	}
	private void inits(){
		mHandler = new MHandler(this);
		sendHandler = new SendHandler(this);
		type = getIntent().getStringExtra("typeF");
		
		tvBack = (ImageView)findViewById(R.id.tvBack);tvBack.setOnClickListener(this);
		number = (TextView) findViewById(R.id.number);
		code = (EditText) findViewById(R.id.code);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etAffirmPassword = (EditText) findViewById(R.id.etAffirmPassword);
		sure = (Button) findViewById(R.id.sure);sure.setOnClickListener(this);
		pGetCode = (TextView)findViewById(R.id.pGetCode);pGetCode.setOnClickListener(this);
		//设置手机号或邮箱
		number.setText(getIntent().getStringExtra("number"));
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvBack:
				finish();
				break;
			case R.id.pGetCode:
				// For phone, a code is requested only while the label reads one of the two idle
				// texts. During the countdown the label shows seconds, so taps are ignored. The
				// email branch has no such check, and every tap resends and restarts the timer.
				if(type.equals("phone")){
					if(pGetCode.getText().toString().equals("点击重新获取") || pGetCode.getText().toString().equals("获取验证码")){
						getCode();
						startTime();
					}
				}else{
					sendEmail();
					startTime();
				}
				break;
			case R.id.sure:
				set();
				break;
			default:
				break;
		}
	}
	/**
	 * Checks run in order, and the first failure shows its toast and stops. For example, a
	 * five-character code fails the first check before the passwords are looked at. Each field
	 * needs at least six characters, and the two passwords must match exactly.
	 */
	private void set(){
		if(code.getText().toString().length() < 6){
			showTextToast("请输入6位数字的验证码");
		}else if(etPassword.getText().toString().length() < 6){
			showTextToast("请输入6位数字的密码");
		}else if(etAffirmPassword.getText().toString().length() < 6){
			showTextToast("请输入6位数字的确认密码");
		}else if(!etPassword.getText().toString().equals(etAffirmPassword.getText().toString())){
			showTextToast("两次密码输入不一致");
		}else{
			HashMap<String, String> params;
			params=new HashMap<>();
			params.put("password",etPassword.getText().toString());//密码
			params.put("userid",Constan.DataCache.user.getId());//用户id
			// The shown address, phone or email, is sent as "key" alongside the cached user id.
			params.put("key",number.getText().toString());//手机号or邮箱
			params.put("code",code.getText().toString());//验证码
			UserOperate.newWithdrawPass(params, mHandler);
		}
	}
	
	private void sendEmail(){
		HashMap<String, String> params;
		params=new HashMap<>();
		params.put("email",number.getText().toString());
		params.put("type","01");
		LoginOperate.sendEmail(params, sendHandler);//发送验证码
	}
	private void getCode(){
		HashMap<String, String> params;
		params=new HashMap<>();
		params.put("phone",number.getText().toString());
		params.put("type","01");
		LoginOperate.sendMsg(params, sendHandler);//发送验证码
	}
	/**
	 * Creates the 60000 ms timer with 1000 ms ticks once, and reuses the same object on later
	 * requests.
	 */
	private void startTime(){
		if (mc == null) {
			mc = new MyCount(60000,1000);
			mc.start();
		}else{
			mc.start();
		}
	}
	private void stopTime(){
		if(mc!=null){
			mc.cancel();
		}
	}
	 class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 42500 ms left shows as "42秒".
			pGetCode.setText(String.valueOf(millisUntilFinished / 1000)+"秒");
		}
		@Override
		public void onFinish() {
			// Restoring this exact text re-enables the phone branch of onClick, which compares
			// against it.
			pGetCode.setText("点击重新获取");
		}
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from writing to the button after the activity is destroyed.
		stopTime();
	}
	
	//发送验证码
	static class SendHandler extends Handler{
		/**
		 * The weak reference lets the activity be collected while a request is pending; replies
		 * that arrive after that are ignored.
		 */
		WeakReference<FindWithdrawTwoActivity> activity;
		public SendHandler(FindWithdrawTwoActivity activity){
			this.activity = new WeakReference<FindWithdrawTwoActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.get()!=null){
				// A what of 0 means the request did not get through. Any other value carries the
				// reply body in obj, which is parsed as JSON.
				if(msg.what == 0){
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				}else{
					String codeResult = String.valueOf(msg.obj);
					try {
						JSONObject jsonObject = new JSONObject(codeResult);
						// Only a "code" of 100000 gets the sent toast. Any other code, or a body
						// that fails to parse, gets the failure toast.
						if(jsonObject.getString("code").equals("100000")){
							if(activity.get().type.equals("phone")){
								Toast.makeText(activity.get(), "验证码已发送，请查看手机短信", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity.get(), "验证码已发送，请查看邮箱", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(activity.get(), "验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.get(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	//设置提现密码
	static class MHandler extends Handler{
		WeakReference<FindWithdrawTwoActivity> activity;
		
		public MHandler(FindWithdrawTwoActivity activity){
			this.activity = new WeakReference<FindWithdrawTwoActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.get()!=null){
				if(msg.what == 0){
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				}else{
					String bindResult = String.valueOf(msg.obj);
					try {
						JSONObject json = new JSONObject(bindResult);
						// On 100000 the cached user is flagged as having a withdrawal password,
						// observers receive a DataArgs tagged "SetPasswordActivity", and this
						// screen closes.
						if(json.getString("code").equals("100000")){
							Toast.makeText(activity.get(), "设置成功", Toast.LENGTH_SHORT).show();
							Constan.DataCache.user.setWithdrawPwd("true");
							Observable.getInstance().notifyObservers(new DataArgs("SetPasswordActivity", null,null));
							activity.get().finish();
						}else{
							Toast.makeText(activity.get(), "设置失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.get(), "设置失败", Toast.LENGTH_SHORT).show();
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
