/*
 * Lets a signed-in user bind a phone number or an email address, chosen by the "type" intent extra
 * ("phone" or any other value for email). Tapping the get-code label checks the entry, requests a
 * code through LoginOperate and starts a 60-second countdown on that label. Tapping bind checks
 * the entry and the code and sends both with the cached user's id. Replies arrive as Messages on
 * two weak-referenced handlers: SendHandler for the code request and BindHandler for the bind.
 * Both read the activity's type and pNum fields to pick their messages and to update the cached
 * user.
 */
package com.elverio.ib.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.tools.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvHead,tvCancel;
	private EditText pNum,pCode;
	/**
	 * Read once in onCreate. "phone" selects phone mode, and every other value selects email mode
	 * in initView, onClick, bind and both handlers.
	 */
	private String type="";
	private Button btnBind;
	private TextView pGetCode;
	/**
	 * Both handlers are created before any click listener is set, so every request started from
	 * onClick has a target for its reply.
	 */
	private BindHandler bindHandler;
	private SendHandler sendHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bind);
		bindHandler=new BindHandler(this);
		sendHandler=new SendHandler(this);
		type=getIntent().getStringExtra("type");
		tvHead=(TextView)findViewById(R.id.tvHead);
		tvCancel=(TextView)findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		pNum=(EditText)findViewById(R.id.pNum);
		pCode=(EditText)findViewById(R.id.pCode);
		btnBind=(Button)findViewById(R.id.btnBind);
		btnBind.setOnClickListener(this);
		pGetCode=(TextView)findViewById(R.id.pGetCode);
		pGetCode.setOnClickListener(this);
		initView();
	}
	
	/**
	 * Only the title and the input hint change between modes; the same two fields and the same
	 * button serve both.
	 */
	private void initView(){
		if(type.equals("phone")){
			tvHead.setText("绑定手机");
			pNum.setHint("手机号码");
		}else{
			tvHead.setText("绑定邮箱");
			pNum.setHint("邮箱");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			this.finish();
			break;
		case R.id.pGetCode:
			if(type.equals("phone")){
				// A new code (SMS here, email below) is sent only when the label shows one of the two
				// idle texts. While the countdown shows seconds, taps are ignored.
				if(pGetCode.getText().toString().equals("点击重新获取")||pGetCode.getText().toString().equals("获取验证码")){
					if(!Verify.verifyPhone(pNum.getText().toString())){
						showTextToast("请输入正确的手机号码");
						return;
					}			
					getCode();	
					startTime();
				}			
			}else if(pGetCode.getText().toString().equals("点击重新获取")||pGetCode.getText().toString().equals("获取验证码")){
				if(!Verify.verifyEmail(pNum.getText().toString())){
					showTextToast("请输入正确的邮箱账号");
					return;
				}
				sendEmail();
				startTime();
			}
			
			break;
		case R.id.btnBind:
			bind();
			break;
		}
	}
	
	/**
	 * Checks run in order: the address format for the current mode, then the code length. The
	 * first failure shows a toast and stops. A code of six or more characters passes, so "12345"
	 * is rejected and "123456" is sent.
	 */
	private void bind() {
		if(type.equals("phone")){
			if(!Verify.verifyPhone(pNum.getText().toString())){
				showTextToast("请输入正确的手机号码");
				return;
			}	
		}else{
			if(!Verify.verifyEmail(pNum.getText().toString())){
				showTextToast("请输入正确的邮箱账号");
				return;
			}
		}
		if(pCode.getText().toString().length()<6){
			showTextToast("请输入6位验证码");
			return;
		}
		
		HashMap<String, String> params=new HashMap<String,String>();
		params.put("bindNumber", pNum.getText().toString());
		params.put("code", pCode.getText().toString());
		// Needs Constan.DataCache.user to be set already; LoginActivity sets it on a successful
		// login.
		params.put("userid", Constan.DataCache.user.getId());		
		LoginOperate.bindPhoneorEmail(params, bindHandler);
	}

	private void sendEmail(){
		HashMap<String, String> params=new HashMap<>();
		params.put("email", pNum.getText().toString());
		params.put("type", "02");
		// Hides the soft keyboard, using the focused view's window token, before the request is
		// sent.
		InputMethodManager imm = (InputMethodManager) pNum.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		LoginOperate.sendEmail(params, sendHandler);
	}
	private void getCode() {
		HashMap<String, String> params=new HashMap<>();
		params.put("phone", pNum.getText().toString());
		// Same type value as the email request; the number goes under the key "phone" instead of
		// "email".
		params.put("type", "02");
		InputMethodManager imm = (InputMethodManager) pCode.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		LoginOperate.sendMsg(params, sendHandler);
	}
	
	
	/**
	 * Created by the first startTime call and reused after that.
	 */
	private MyCount mc;

	/**
	 * start is only reached while the label shows an idle text, which after the first send means
	 * after onFinish. Restarting the one timer therefore begins a fresh 60-second count.
	 */
	private void startTime() {
		if (mc == null) {
			mc = new MyCount(60000, 1000);
			mc.start();
		} else {
			mc.start();
		}
	}
	private void stopTime(){
		if(mc!=null){
			mc.cancel();
		}
	}

	/**
	 * Counts 60000 ms in 1000 ms steps and writes the remaining whole seconds to the label; for
	 * example, 42700 ms left shows 42 followed by the seconds suffix. onFinish puts back the retry
	 * text that onClick accepts as idle.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			pGetCode.setText("点击重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			pGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so onTick does not write to the label of a destroyed screen.
		stopTime();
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
	
	/**
	 * Holds the activity weakly and drops the message once the activity has been collected. A what
	 * of 0 means the request failed. Otherwise msg.obj is read as a JSON object, and its "code"
	 * string decides the outcome, with "100000" taken as success.
	 */
	static class BindHandler extends Handler {

		WeakReference<BindActivity> activity;

		public BindHandler(BindActivity activity) {
			this.activity = new WeakReference<BindActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					activity.get().showTextToast("网络请求失败，请查看网络是否连接");
				} else {
					String bindResult = String.valueOf(msg.obj);
					try {
						JSONObject jsonResult = new JSONObject(bindResult);
						String code = jsonResult.getString("code");
						if (code.equals("100000")) {
							activity.get().showTextToast("绑定成功");
							// On success the cached user's login phone or email is set from the
							// input field as it reads when the reply arrives, and then the screen
							// closes.
							if(activity.get().type.equals("phone")){
								Constan.DataCache.user.setLoginPhone(activity.get().pNum.getText().toString());
							}else{
								Constan.DataCache.user.setLoginEmail(activity.get().pNum.getText().toString());
							}
							activity.get().finish();
						} else {
							activity.get().showTextToast("绑定失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						activity.get().showTextToast("绑定失败");
					}
				}
			}

		}
	}
	
	/**
	 * Uses the same weak reference and what-0 check as BindHandler, but only shows toasts. Success
	 * gets a message worded for SMS or email by type. The codes "300009" and "300010" get their
	 * own messages, and any other code or unparsable body gets a generic send failure. The
	 * countdown started in onClick keeps running whatever the outcome.
	 */
	static class SendHandler extends Handler{
		WeakReference<BindActivity> activity;
		public SendHandler(BindActivity activity) {
			this.activity = new WeakReference<BindActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.get()!=null){
				if(msg.what==0){
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
				}else{
					String codeResult=String.valueOf(msg.obj);
					try {
						JSONObject jsonResult=new JSONObject(codeResult);
						String code=jsonResult.getString("code");
						if(code.equals("100000")){
							if(activity.get().type.equals("phone"))
								Toast.makeText(activity.get(), "验证码已发送，请查看手机短信", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(activity.get(), "验证码已发送，请查看邮箱", Toast.LENGTH_SHORT).show();
						}else{
							if(code.equals("300009")){
								Toast.makeText(activity.get(), "手机已经注册", Toast.LENGTH_SHORT).show();
							}else if(code.equals("300010")){
								Toast.makeText(activity.get(), "邮箱已经注册", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity.get(), "验证码发送失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.get(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					}
		
				}
			}
		}
	}
}
