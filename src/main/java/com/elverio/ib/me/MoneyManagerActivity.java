/*
 * Shows the user's withdrawal balances, loads a web page into an embedded WebView, and checks
 * whether a withdrawal may begin. onCreate builds a spinner dialog, wires the buttons, then starts
 * a WithdrawReadyThread whose replies reach MHandler. The withdraw button sends a verify request
 * whose reply reaches WithdrawHandler. Both handlers are created on the main thread, hold the
 * activity only weakly, and dismiss the shared loadDialog for each reply they recognise. The
 * activity is also an observer: a "refresh" event reloads the data, and a changed balance is
 * broadcast through the shared Observable.
 */
package com.elverio.ib.me;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionSetting;
import com.elverio.ib.entity.PersonVo;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.service.WithdrawReadyThread;
import com.elverio.ib.tools.JsonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyManagerActivity extends BaseActivity implements IObserver {

	private TextView tvMoney;
	private TextView tvKTX;
	private TextView tvHL;
	private TextView tvYGFY;
	private TextView tvZZTX;
	private TextView ivAcountDetail;
	private PersonVo personVo;

	private WebView wb;

	private static final String TAG = "MoneyManagerActivity";

	private MHandler mHandler;
	private WithdrawHandler withdrawHandler;
	/**
	 * Balance passed in by the caller's intent under "accountMoney"; fullView compares it with the
	 * loaded balance to decide whether to notify observers.
	 */
	private String accountMoney;

	/**
	 * Shared by loadData, withdraw and both handlers: each request shows it and each handled reply
	 * dismisses it, and tapping outside cannot dismiss it.
	 */
	private ProgressDialog loadDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_money_manager);
		// Both handlers are made before any request starts, since loadData below passes mHandler
		// to the worker thread.
		mHandler = new MHandler(this);
		withdrawHandler = new WithdrawHandler(this);

		accountMoney = getIntent().getStringExtra("accountMoney");

		// Registered so dataChanged can reload balances when a "refresh" event is posted.
		Observable.getInstance().register(this);

		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载，请稍候");
		loadDialog.setCanceledOnTouchOutside(false);

		findViewById(R.id.tvTX).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				withdraw();
			}
		});

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.tvMoney = (TextView) findViewById(R.id.tvMoney);
		this.tvKTX = (TextView) findViewById(R.id.tvKTX);
		this.tvHL = (TextView) findViewById(R.id.tvHL);
		this.tvYGFY = (TextView) findViewById(R.id.tvYGFY);
		this.tvZZTX = (TextView) findViewById(R.id.tvZZTX);
		this.ivAcountDetail = (TextView) findViewById(R.id.ivAcountDetail);

		ivAcountDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyManagerActivity.this,
						AccountInfoActivity.class);
				startActivity(intent);
			}

		});
		// Both calls only start asynchronous work, so onCreate returns before any page or data
		// reply arrives.
		initWebView();
		loadData();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		wb = (WebView) findViewById(R.id.wb);

		// 支持javascript
		wb.getSettings().setJavaScriptEnabled(true);
		// 不显示缩放控件
		wb.getSettings().setBuiltInZoomControls(false);
		wb.getSettings().setAllowFileAccess(true);
		wb.getSettings().setAppCacheEnabled(true);
		// Cache and history are cleared each time the screen is created, so the page is fetched
		// fresh on every open.
		wb.clearCache(true);
		wb.clearHistory();
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		wb.getSettings().setAppCachePath(appCachePath);
		wb.setHorizontalScrollBarEnabled(false);// 水平不显示
		wb.setVerticalScrollBarEnabled(false);// 垂直不显示
		wb.loadUrl("https://www.app-host.example/home/html/app/poundage.html");
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			/**
			 * WebView加载时出现异常
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		wb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}
		});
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
	 * 提现
	 */
	private void withdraw() {
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// The request needs the logged-in user's id from Constan.DataCache.user, which must be set
		// before this screen opens.
		params.put("userid", Constan.DataCache.user.getId());
		// The reply goes to withdrawHandler, so it is handled by WithdrawHandler rather than
		// MHandler.
		UserOperate.withdrawVerify(params, withdrawHandler);
	}

	private void loadData() {
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", Constan.DataCache.user.getId());
		// Runs on its own thread and answers through mHandler; dataChanged calls this again, so
		// each refresh starts another thread.
		new WithdrawReadyThread(params, mHandler).start();
	}

	private void fullView() {
		if (personVo != null) {
			// Amounts are shown with a "$" prefix exactly as the entity returns them, with no
			// rounding or formatting.
			tvMoney.setText("$" + personVo.getAccountBalance());// 总资产
			tvKTX.setText("$" + personVo.getAvailable());// 可提现
			tvYGFY.setText("$" + personVo.getUncollected());

			tvZZTX.setText("$" + personVo.getFreeze());// 正在提现
			// The loaded balance is compared as text, so "120.5" against "120.50" counts as a
			// change. When accountMoney is null the equals test is false, so observers are
			// notified after every load.
			if (!String.valueOf(personVo.getAccountBalance()).equals(
					accountMoney)) {
				// Broadcasts the displayed text, "$" prefix included, as the payload.
				DataArgs dataArgs = new DataArgs("MoneyManagerActivity", null,
						tvMoney.getText());
				Observable.getInstance().notifyObservers(dataArgs);
			}
		}

	}

	/**
	 * Receives replies from WithdrawReadyThread and routes them by msg.what. The weak reference
	 * lets a finished activity be collected while replies are pending; once it is gone, messages
	 * are dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<MoneyManagerActivity> activity;

		public MHandler(MoneyManagerActivity activity) {
			this.activity = new WeakReference<MoneyManagerActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				// 请求异常
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else if (msg.what == 1) {// 提现有关信息获取成功
					// The parsed PersonVo replaces any earlier one, so a refresh redraws all
					// balances from the newest reply.
					activity.get().personVo = JsonUtils.fromJson(
							String.valueOf(msg.obj), PersonVo.class);
					activity.get().fullView();
					activity.get().loadDialog.dismiss();
				} else if (msg.what == 2 || msg.what == 4 || msg.what == 6) {
					Toast.makeText(activity.get(), String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else if (msg.what == 3) {// 获取汇率信息成功
					activity.get().tvHL.setText(String.valueOf(msg.obj));
					activity.get().loadDialog.dismiss();
				} else if (msg.what == 5) {// 获取收款账户信息成功
					// TypeToken keeps the generic element type, which a plain List.class could not
					// express for Gson.
					java.lang.reflect.Type listType = new TypeToken<List<CollectionSetting>>() {
					}.getType();

					// Stored in the shared static cache, not on this activity; no view here is
					// updated from it.
					Constan.DataCache.listCollectionSetting = JsonUtils
							.fromJson(String.valueOf(msg.obj), listType);
					activity.get().loadDialog.dismiss();

				}
			}

		}
	}

	/**
	 * Handles the reply to withdraw(). Any what other than 0 is treated as a JSON body whose
	 * "code" field picks the action.
	 */
	static class WithdrawHandler extends Handler {
		WeakReference<MoneyManagerActivity> activity;

		public WithdrawHandler(MoneyManagerActivity activity) {
			this.activity = new WeakReference<MoneyManagerActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				// 请求异常
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						try {
							JSONObject ob = new JSONObject(strResult);
							String code = ob.getString("code");
							// On this code the available amount as shown, "$" included, is passed
							// to WithdrawOneActivity under "tvKTX".
							if (code.equals("100000")) {
								Intent intent = new Intent(activity.get(),
										WithdrawOneActivity.class);
								intent.putExtra("tvKTX", activity.get().tvKTX
										.getText());
								activity.get().startActivity(intent);
							} else if (code.equals("400003")) {
								Toast.makeText(activity.get(), "您没添加收款人，请先添加收款人",
										Toast.LENGTH_SHORT).show();
							} else if (code.equals("400002")) {
								Toast.makeText(activity.get(),
										"您还没有添加收款账号，请先添加收款账号", Toast.LENGTH_SHORT)
										.show();
							}
							// Reached for every code, including unlisted ones, which close the
							// dialog with no message.
							activity.get().loadDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							activity.get().loadDialog.dismiss();
							Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty body closes the dialog with no message.
						activity.get().loadDialog.dismiss();
					}

				}
			}
		}
	}

	@Override
	public void dataChanged(DataArgs dataArgs) {
		// Only "refresh" triggers a reload; other event types are ignored.
		if (dataArgs.getDataType().equals("refresh")) {
			loadData();
		}
	}

	protected void onRestart() {
		super.onRestart();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; a closed screen no longer reloads on "refresh".
		Observable.getInstance().unRegister(this);
	}
}
