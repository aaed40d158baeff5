/*
 * Reads the amounts, payee and account id from the starting intent and shows them. On the next
 * button it sends them, with the typed password, through UserOperate.submitWithdraw. The reply
 * reaches MHandler, which holds the activity only weakly, so a reply that arrives after the screen
 * is gone is dropped. All setup is done in onCreate, so the BaseActivity hooks at the end are
 * empty.
 */
package com.elverio.ib.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second withdrawal step. It shows the amount, the converted amount and the payee account chosen
 * in WithdrawOneActivity (or passed on by SetWithdrawActivity), asks for the withdrawal password
 * and submits the withdrawal.
 */
public class WithdrawTwoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "WithdrawTwoActivity";
	private EditText etPassword;
	private String type, zcje, txje, dzzh, accountid;
	private MHandler mHandler;
	private ProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_two);
		mHandler = new MHandler(this);
		// An outside touch can't close the dialog. The handler dismisses it on every reply,
		// success or failure.
		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在提交，请稍候");
		loadDialog.setCanceledOnTouchOutside(false);

		// account type codes: 0352 bank, 0354 USD wire, 0351 Alipay. The USD wire step puts no
		// "txje", so its converted-amount row is hidden.
		type = getIntent().getStringExtra("type");
		zcje = getIntent().getStringExtra("zcje");
		txje = getIntent().getStringExtra("txje");
		dzzh = getIntent().getStringExtra("dzzh");
		accountid = getIntent().getStringExtra("accountid");

		((TextView) findViewById(R.id.tvZCJEValule)).setText(zcje);
		// Whether txje is null decides two things: whether the converted row shows here, and
		// whether withdrawalAmount is sent in submit.
		if (txje == null) {
			findViewById(R.id.rlTXJE).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tvTXJEValue)).setText(txje);
		}
		((TextView) findViewById(R.id.tvDZYHValue)).setText(dzzh);
		etPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvNext).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvNext:
			submit();
			break;
		}
	}

	/**
	 * 提交提现
	 */
	private void submit() {
		// Only an empty field is rejected. Spaces count as a password and are sent as typed.
		if (etPassword.getText().toString().equals("")) {
			showTextToast("请输入提现密码");
			return;
		}
		// Shown before the request starts. MHandler dismisses it on every path, as long as the
		// activity still exists.
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id comes from the shared cache, so a logged-in user must be present.
		params.put("userid", Constan.DataCache.user.getId());
		params.put("type", type);
		params.put("accountId", accountid);
		// The typed amount is in US dollars; the converted amount, when there is one, in RMB.
		params.put("withdrawalAmountForCurrency", zcje);
		if (txje != null) {
			params.put("withdrawalAmount", txje);
		}
		params.put("password", etPassword.getText().toString());
		UserOperate.submitWithdraw(params, mHandler);
	}

	/**
	 * what 0 means the request failed. Otherwise obj is the JSON reply: code "100000" closes both
	 * withdrawal steps and makes MoneyManagerActivity reload; any other code, a wrong password
	 * included, shows the server's message.
	 */
	static class MHandler extends Handler {
		WeakReference<WithdrawTwoActivity> activity;

		public MHandler(WithdrawTwoActivity activity) {
			this.activity = new WeakReference<WithdrawTwoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each access re-reads the weak reference. If the activity has been collected, the
			// message is ignored and nothing, not even the dialog, is touched.
			if (activity.get() != null) {
				activity.get().loadDialog.dismiss();
				if (msg.what == 0) {
					activity.get().showTextToast("网络请求失败，请查看网络是否连接");
				} else {
					// String.valueOf turns a null obj into the text "null", which fails to parse
					// and ends in the catch below.
					String strResult = String.valueOf(msg.obj);
					Log.e(TAG, strResult);
					try {
						JSONObject json = new JSONObject(strResult);
						if (json.getString("code").equals("100000")) {
							activity.get().showTextToast("提现申请已提交");
							Observable.getInstance().notifyObservers(
									new DataArgs("WithdrawOneActivity", null, null));
							Observable.getInstance().notifyObservers(
									new DataArgs("refresh", null, null));
							activity.get().finish();
						} else {
							// optString returns an empty string when there is no message, which
							// falls back to the generic failure text.
							String message = json.optString("message");
							activity.get().showTextToast(
									message.equals("") ? "提现失败" : message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.get().showTextToast("提现失败");
					}
				}
			}
		}
	}

	/**
	 * Setup happens in onCreate, so this hook and the two below are empty.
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
