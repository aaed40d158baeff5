/*
 * Runs the forgot-password screen. The user asks for a verification code by phone or email, then
 * sends a new password together with that code. Tapping pGetCode calls getCode, which sends the
 * request and starts a 60-second countdown on the same label. Replies come back as Messages:
 * SendHandler handles code requests and ResetHandler handles the reset. For both, what 0 means the
 * network failed; otherwise the JSON "code" field decides the outcome, and "100000" is success. A
 * successful reset opens ResetSuccessActivity and closes this screen.
 */
package com.elverio.ib.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.tools.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ResetActivity extends BaseActivity {

	private EditText pNum, pCode, pPassword, pPasswordAffirm;
	/**
	 * Serves as both the get-code button and the countdown display. Its current text decides
	 * whether a tap sends a code.
	 */
	private TextView pGetCode;
	/**
	 * Created on the first send and reused for every later countdown.
	 */
	private MyCount mc;
	private ResetHandler resetHandler;
	private SendHandler sendHandler;
	/**
	 * A single Toast reused by showMessage, so a new message replaces the text on screen instead
	 * of queuing behind the old one.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		sendHandler = new SendHandler(this);
		resetHandler = new ResetHandler(this);
		findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		pGetCode = (TextView) findViewById(R.id.pGetCode);
		pGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pNum is assigned further down in onCreate. This still works because the click
				// can only fire after onCreate has returned.
				String account = pNum.getText().toString();
				if (Verify.verifyEmail(account) || Verify.verifyPhone(account)) {
					// The label text acts as a lock. While the countdown shows seconds, neither
					// idle text matches, so repeated taps send nothing until the timer finishes.
					if (pGetCode.getText().equals("获取验证码")
							|| pGetCode.getText().equals("点击重新获取")) {
						getCode();
					}
				} else {
					showMessage("请输入正确的手机号或邮箱账号");
				}
			}
		});
		pNum = (EditText) findViewById(R.id.pNum);
		pCode = (EditText) findViewById(R.id.pCode);
		pPassword = (EditText) findViewById(R.id.pPassword);
		pPasswordAffirm = (EditText) findViewById(R.id.pPasswordAffirm);

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String pn = pNum.getText().toString();
		InputMethodManager imm = (InputMethodManager) pNum.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "01");
		// Validation has already passed at this point. Any account containing '@' goes the email
		// route, and everything else is sent as a phone number.
		if (pn.contains("@")) {
			params.put("email", pn);
			LoginOperate.sendEmail(params, sendHandler);
		} else {
			params.put("phone", pn);
			LoginOperate.sendMsg(params, sendHandler);
		}
		// The countdown starts as soon as the request is sent, without waiting for the reply. A
		// failed send still leaves the label locked for the full 60 seconds.
		startTime();
	}

	/**
	 * 重置密码
	 */
	private void reset() {
		// Checks run in a fixed order, and only the first failing rule's message is shown. The
		// order is account, code length, password rule, confirmation present, and confirmation
		// equal.
		if (Verify.verifyEmail(pNum.getText().toString())
				|| Verify.verifyPhone(pNum.getText().toString())) {
			// Accepts any code of at least six characters, so longer input also passes.
			if (pCode.getText().toString().length() >= 6) {
				if (Verify.verifyPassword(pPassword.getText().toString())) {
					if (!pPasswordAffirm.getText().toString().equals(""))
					{
						// 判断两次密码相同
						if (pPasswordAffirm.getText().toString().equals(pPassword.getText().toString())) {
							HashMap<String, String> params = new HashMap<String, String>();
							// The account goes out as "username" whether it is a phone number or
							// an email.
							params.put("username", pNum.getText().toString());
							params.put("password", pPassword.getText().toString());
							params.put("code", pCode.getText().toString());
							LoginOperate.updatePassword(params, resetHandler);
						} else {
							showMessage("两次输入的密码不一致");
						}
					} else {
						showMessage("请输入确认密码");
					}
				} else {
					showMessage("请输入8到16位数字和字母组合的密码");
				}
			} else {
				showMessage("请输入6位验证码");
			}
		} else {
			showMessage("请输入正确的手机号或邮箱账号");
		}
	}

	private void showMessage(String msg) {
		if (toast == null)
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		else
			toast.setText(msg);
		toast.show();
	}

	/**
	 * 开启计时
	 */
	private void startTime() {
		if (mc == null) {
			// Ticks every 1000 ms across 60000 ms. A tick with 59400 ms left shows 59400 / 1000 =
			// 59 seconds, because integer division truncates.
			mc = new MyCount(60000, 1000);
			mc.start();
		} else {
			// Calling start on the existing timer restarts it from the full 60 seconds.
			mc.start();
		}
	}

	/**
	 * 停止计时
	 */
	private void stopTime() {
		if (mc != null) {
			mc.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so onTick and onFinish no longer write to this screen's label after it
		// is destroyed.
		stopTime();
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			pGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
		}

		@Override
		public void onFinish() {
			pGetCode.setText("点击重新获取");
		};
	}

	/**
	 * 发送消息处理
	 */
	static class SendHandler extends Handler {
		/**
		 * A weak reference, so a pending network reply does not keep a closed screen alive. When
		 * get returns null, the reply is ignored.
		 */
		WeakReference<ResetActivity> activity = null;

		public SendHandler(ResetActivity activity) {
			this.activity = new WeakReference<ResetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// msg.obj is turned into text and parsed as JSON. A missing "code" key throws
					// JSONException, which is handled in the catch below.
					String sendResult = String.valueOf(msg.obj);
					try {
						JSONObject jobj = new JSONObject(sendResult);
						String code = jobj.getString("code");
						if (code.equals("100000")) {
							Toast.makeText(activity.get(), "发送成功",
									Toast.LENGTH_SHORT).show();
						} else if (code.equals("300012")) {
							Toast.makeText(activity.get(), "该手机号未注册，发送失败",
									Toast.LENGTH_SHORT).show();
						} else if (code.equals("300011")) {
							Toast.makeText(activity.get(), "该邮箱未注册，发送失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity.get(), "发送失败",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.get(), "密码重置失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 重置密码处理
	 */
	static class ResetHandler extends Handler {
		WeakReference<ResetActivity> activity = null;

		public ResetHandler(ResetActivity activity) {
			this.activity = new WeakReference<ResetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
				} else {
					String resetResult = String.valueOf(msg.obj);
					try {
						JSONObject jobj = new JSONObject(resetResult);
						String code = jobj.getString("code");
						if (code.equals("100000")) {
							Intent intent = new Intent(activity.get(),
									ResetSuccessActivity.class);
							activity.get().startActivity(intent);
							// Closes the form after opening the success screen, so going back does
							// not return to it.
							activity.get().finish();
						} else {
							Toast.makeText(activity.get(), "密码重置失败",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(activity.get(), "密码重置失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Left empty. This screen finds its views and sets its listeners directly in onCreate.
	 */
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
