/*
 * Builds the registration page lazily and drives its two network flows: requesting a verification
 * code and submitting the registration. Each flow checks the account text as email or phone
 * through Verify, shows the shared progress dialog, and passes a parameter map to LoginOperate
 * together with a Handler that later receives the result. SendHandler dismisses the dialog and, on
 * success, starts a 60-second countdown whose label text also blocks repeat requests;
 * RegisterHandler dismisses it and, on success, opens LoginActivity with the new account.
 * registerType and registeredAccount carry state from the click that sent a request to the handler
 * that reads its reply.
 */
package com.elverio.ib.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.tools.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册view
 */
public class RegisterView implements View.OnClickListener {
	private static final String TAG = "RegisterView";
	private Activity activity;
	private View registerView;
	private EditText etAccount, etCode, etPassword, etAffirmPassword; // 账号，验证码，密码，确认密码
	private Button btRegister;
	private TextView tvTiaoKuan, pGetCode;
	/**
	 * Created on the first successful code request and reused after that; it drives the resend
	 * lockout shown in pGetCode.
	 */
	private MyCount countDownTimer; // 发送验证码倒计时
	private ProgressDialog loadDialog;
	private SendHandler sendHandler;
	private RegisterHandler registerHandler;
	/**
	 * Set by clickCode and register to email or phone; SendHandler reads it later to pick its
	 * success toast, so it reflects the last account checked.
	 */
	private String registerType = "";// 注册类型 默认空
	/**
	 * Saved just before the request so RegisterHandler can prefill the login screen with the
	 * account that was actually submitted.
	 */
	private String registeredAccount;// 已经注册的账户
	private Toast toast;

	public RegisterView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化注册界面
	 */
	private void init() {
		// The null check makes this run once, so repeated getView calls return the same inflated
		// page and handlers instead of building new ones.
		if (registerView == null) {
			registerView = LayoutInflater.from(activity).inflate(R.layout.activity_register, null);
			registerHandler = new RegisterHandler(this);

			etAccount = (EditText) registerView.findViewById(R.id.etAccount);
			etCode = (EditText) registerView.findViewById(R.id.pCode);
			etPassword = (EditText) registerView.findViewById(R.id.pPassword);
			etAffirmPassword = (EditText) registerView.findViewById(R.id.pPasswordAffirm);
			tvTiaoKuan = (TextView) registerView.findViewById(R.id.tvTiaoKuan);
			pGetCode = (TextView) registerView.findViewById(R.id.pGetCode);
			btRegister = (Button) registerView.findViewById(R.id.btRegister);

			loadDialog = new ProgressDialog(activity);
			loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog提示信息
			loadDialog.setMessage("正在加载，请稍候");
			loadDialog.setCanceledOnTouchOutside(false);
			btRegister.setOnClickListener(this);
			pGetCode.setOnClickListener(this); // 获取验证码点击事件
			tvTiaoKuan.setOnClickListener(this); // 条款点击事件
			sendHandler = new SendHandler(this);
		}
	}

	/**
	 * Must be called before any click can arrive, because every widget field and both handlers are
	 * assigned only inside init.
	 */
	public View getView() {
		init();
		return registerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pGetCode: // 获取验证码
				clickCode();
				break;
			case R.id.tvTiaoKuan: // 点击条款跳转
				Intent intent = new Intent(activity, TKActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.btRegister: // 注册用户
				register();
				break;
			default:
				break;
		}
	}

	// 注册用户
	private void register() {
		String number = etAccount.getText().toString();
		String code = etCode.getText().toString();
		String password = etPassword.getText().toString();
		String affirmPassword = etAffirmPassword.getText().toString();
		if (number.equals("")) { // 手机账号为空
			showTextToast("请输入正确的手机号或邮箱账号");
		} else {
			// Email is tried before phone; the type is stored even if a later check fails, and the
			// next send or register overwrites it.
			if (Verify.verifyEmail(number)) { // 邮箱账号
				registerType = "email";
			} else if (Verify.verifyPhone(number)) { // 手机账号
				registerType = "phone";
			} else {
				showTextToast("请输入正确的手机号或邮箱账号");
				return;
			}
			if (!Verify.verifyPassword(password)) { // 密码不正确
				showTextToast("请输入8到16位由字母和数字组合的密码");
			} else if (code.length() < 6) {
				showTextToast("请输入6位验证码");
			} else if (affirmPassword.equals("")) {
				showTextToast("请输入确认密码");
			} else if (!password.equals(affirmPassword)) {
				showTextToast("两次密码输入不一致");
			} else {
				loadDialog.show();
				HashMap<String, String> params = new HashMap<String, String>();
				// The account goes under loginPhone or loginEmail depending on the type just
				// detected, next to code and passWord.
				if (registerType.equals("phone")) {
					params.put("loginPhone", number);
				} else {
					params.put("loginEmail", number);
				}
				params.put("code", code);
				params.put("passWord", password);
				this.registeredAccount = number;
				LoginOperate.register(params, registerHandler); // 执行注册
			}
		}
	}

	// 获取验证码
	private void clickCode() {
		String account = etAccount.getText().toString();
		if (account.equals("")) {
			showTextToast("请输入正确的手机号或邮箱账号");
		} else {
			// Reset so that an account matching neither pattern leaves the type empty and gets the
			// error toast below.
			registerType = "";
			if (Verify.verifyEmail(account)) { // 是邮箱账号
				registerType = "email";
			} else if (Verify.verifyPhone(account)) { // 是手机号
				registerType = "phone";
			}
			if (registerType.equals("")) {
				showTextToast("请输入正确的手机号或邮箱账号");
			} else {
				if (registerType.equals("phone")) { // 发送短信
					// 判断是否是重复获取
					if (pGetCode.getText().toString().equals("点击重新获取") || pGetCode.getText().toString().equals("获取验证码")) {
						sendCode();
					}
				} else { // 发送邮件
					if (pGetCode.getText().toString().equals("点击重新获取") || pGetCode.getText().toString().equals("获取验证码")) {
						sendEmail();
					}
				}
			}
		}
	}

	// 请求获取验证码
	private void sendCode() {
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", etAccount.getText().toString());
		params.put("type", "02");
		InputMethodManager imm = (InputMethodManager) etAccount.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
			/* 隐藏软键盘 */
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		LoginOperate.sendMsg(params, sendHandler);
	}

	// 请求发送邮箱验证码
	private void sendEmail() {
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", etAccount.getText().toString());
		params.put("type", "02");
		InputMethodManager imm = (InputMethodManager) etAccount.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
			/* 隐藏软键盘 */
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		LoginOperate.sendEmail(params, sendHandler);
	}

	/**
	 * 只弹出一个toast的方法
	 */
	protected void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	// 开始倒计时
	private void startTime() {
		if (countDownTimer == null) {
			// 60000 ms in 1000 ms steps gives about sixty ticks; calling start again on the kept
			// timer runs it from the full duration once more.
			countDownTimer = new MyCount(60000, 1000);
			countDownTimer.start();
		} else {
			countDownTimer.start();
		}
	}

	// 停止倒计时
	public void stopTime() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 验证码倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			pGetCode.setText("点击重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 59400 ms left shows 59秒.
			pGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
		}
	}

	/**
	 * 获取验证码的handler
	 */
	static class SendHandler extends Handler {
		WeakReference<RegisterView> reference;

		public SendHandler(RegisterView view) {
			this.reference = new WeakReference<RegisterView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets the RegisterView be collected while a request is pending; a
			// cleared reference drops the reply with no effect.
			if (reference.get() == null) {
				return;
			}
			// what 0 marks a failed request; any other value carries the server reply in obj,
			// which is parsed as JSON and its code field compared.
			if (msg.what == 0) {
				reference.get().loadDialog.dismiss();
				reference.get().showTextToast("网络请求失败，请查看网络是否连接");
			} else {
				String codeResult = String.valueOf(msg.obj);
				try {
					JSONObject jsonReg = new JSONObject(codeResult);
					String code = jsonReg.getString("code");
					reference.get().loadDialog.dismiss();
					// Only code 100000 starts the countdown, so a rejected request leaves the
					// label idle and the user can ask again at once.
					if (code.equals("100000")) { // 发送成功
						if (reference.get().registerType.equals("phone")) {
							reference.get().showTextToast("验证码已发送，请查看手机短信");// 获取手机验证码
							reference.get().startTime();
						} else {
							reference.get().showTextToast("验证码已发送，请查看邮箱");// 获取邮箱验证码
							reference.get().startTime();
						}
					} else if (code.equals("300009")) { // 手机已经注册
						reference.get().showTextToast("手机已经注册");
					} else if (code.equals("300010")) { // 邮箱已经注册
						reference.get().showTextToast("邮箱已经注册");
					} else {
						reference.get().showTextToast("验证码发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reference.get().loadDialog.dismiss();
					reference.get().showTextToast("验证码发送失败");
				}
			}

		}
	}

	/**
	 * 注册的handler
	 */
	static class RegisterHandler extends Handler {
		WeakReference<RegisterView> reference;

		public RegisterHandler(RegisterView view) {
			this.reference = new WeakReference<RegisterView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) {
				return;
			}
			if (msg.what == 0) {
				reference.get().loadDialog.dismiss();
				reference.get().showTextToast("网络请求失败，请查看网络是否连接");
			} else {
				// String.valueOf turns a null obj into the text null, which is not empty, fails to
				// parse and ends in the catch below.
				String strResult = String.valueOf(msg.obj);
				// An empty reply closes the dialog with no toast.
				if ((strResult != null) && (!strResult.equals(""))) {
					Log.e(TAG, strResult);
					try {
						JSONObject jsonReg = new JSONObject(strResult);
						String code = jsonReg.getString("code");
						reference.get().loadDialog.dismiss();
						if (code.equals("100000")) { // 注册成功
							reference.get().showTextToast("恭喜您，注册成功，请重新登录");
							// Opens the login screen as type 1 with the registered account, then
							// clears all four fields so the form is empty if the user comes back.
							Intent intent = new Intent(reference.get().activity, LoginActivity.class);
							intent.putExtra("loginType", "1");
							intent.putExtra("number", reference.get().registeredAccount);
							reference.get().activity.startActivity(intent);
							reference.get().etAccount.setText("");
							reference.get().etCode.setText("");
							reference.get().etPassword.setText("");
							reference.get().etAffirmPassword.setText("");
						} else if (code.equals("300013")) { // 验证码错误
							reference.get().showTextToast("验证码错误，请点击重新获取(验证码验证一次就失效，必须重新获取)");
						} else { // 注册失败
							reference.get().showTextToast("注册失败");
						}
					} catch (JSONException e1) {
						reference.get().loadDialog.dismiss();
						reference.get().showTextToast("注册失败");
						e1.printStackTrace();
					}
				} else {
					reference.get().loadDialog.dismiss();
				}
			}
		}
	}
}
