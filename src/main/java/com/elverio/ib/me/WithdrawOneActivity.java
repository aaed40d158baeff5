/*
 * Lets the user choose one of three payout channels, pick a stored collection account for it,
 * enter an amount and move on to the next withdrawal step. onCreate and inits build three pager
 * pages and call loadData, which asks for the exchange rate and the user's collection accounts at
 * the same time. HVHandler stores the rate in bigHL, which the amount watchers multiply into a
 * converted amount, and AccountHandler sorts the accounts into one list per channel. Pressing Next
 * checks the amount on the current page, packs it into intents and calls loadUser. UserHandler
 * then refreshes the cached user and starts either password setup or WithdrawTwoActivity with
 * those extras.
 */
package com.elverio.ib.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccount;
import com.elverio.ib.entity.User;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.BindAccountThread;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.DialogHelper;
import com.elverio.ib.tools.JsonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the Observable singleton in onCreate and removed in onDestroy, so dataChanged
 * can close this screen from elsewhere.
 */
public class WithdrawOneActivity extends BaseActivity implements
		View.OnClickListener, IObserver {

	private View accountListView;
	private static final String TAG = "WithdrawOneActivity";
	private TextView tvBank, tvMYDH, tvAlipay, tvNext;
	private TextView tvKTX;
	private ImageView ivBank, ivMYDH, ivTitleAliapy;
	private EditText etZCJE, etMydhZCJE, etAlipayZCJE;
	private TextView bankName, mydhName, bankNumber, mydhNumber, alipayNumber;
	private TextView AccountChange, mydhAccountChange, alipayAccountChange;
	private TextView tvNoBank, tvNoMydh, tvNoAlipay;
	private AccountListAdapter accountListAdapter;
	private TextView tvJRHLValue, tvAlipayJRHLValue;
	private TextView tvKTXJE, tvAlipayKTXJE;
	private ViewPager viewPager;
	/**
	 * Null until the account response arrives; after that each holds the accounts of one type
	 * code, default first, and Next is enabled only when the current page's list is non-empty.
	 */
	private List<CollectionAccount> listBank, listMYDH, listAlipay;
	private View bankView, mydhView, alipayView;
	private AccountHandler accountHandler;
	private UserHandler userHandler;
	private HVHandler hvhandler;

	private LayoutInflater layoutInflater;
	/**
	 * Built in onClick when Next passes its checks and filled with type, amount and account
	 * extras; UserHandler later gives it a target class and starts it.
	 */
	private Intent intents;
	private List<View> views;
	private ListView accoutnList;
	/**
	 * type holds the code of the page now shown; the three id fields hold the account chosen on
	 * each page, taken from the head of its list or from the dialog.
	 */
	private String type, bankid, mydhid, alipayid;
	private ImageView ivAlipay;
	private Dialog dialog;
	private ProgressDialog loadDialog;
	/**
	 * The list last handed to showDialog; the shared item-click listener indexes into it, so it
	 * must match the data the adapter shows.
	 */
	private List<CollectionAccount> listCollectionAccount;
	/**
	 * Exchange rate, null until HVHandler parses one; while it is null the amount watchers leave
	 * the converted-amount fields unchanged.
	 */
	private BigDecimal bigHL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_one);
		Observable.getInstance().register(this);
		accountHandler = new AccountHandler(this);
		userHandler = new UserHandler(this);
		hvhandler = new HVHandler(this);
		// The spinner covers the account fetch started by loadData and the user fetch started by
		// loadUser, and cannot be dismissed by tapping outside.
		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载，请稍候");
		loadDialog.setCanceledOnTouchOutside(false);
		// The available amount comes as text in the launching intent's extra; onClick later parses
		// it after skipping its first character.
		String ktx = getIntent().getStringExtra("tvKTX");
		tvKTX = (TextView) findViewById(R.id.tvKTX);
		tvKTX.setText(ktx);
		// inits rebinds this field to the bank page's own tvJRHLValue, so the rate from HVHandler
		// is written into the page view.
		tvJRHLValue = (TextView) findViewById(R.id.tvJRHLValue);
		findViewById(R.id.ivBack).setOnClickListener(this);

		tvBank = (TextView) findViewById(R.id.tvBank);
		tvBank.setOnClickListener(this);

		tvMYDH = (TextView) findViewById(R.id.tvMYDH);
		tvMYDH.setOnClickListener(this);

		tvAlipay = (TextView) findViewById(R.id.tvAlipay);
		tvAlipay.setOnClickListener(this);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvNext.setOnClickListener(this);
		ivBank = (ImageView) findViewById(R.id.ivBank);
		ivMYDH = (ImageView) findViewById(R.id.ivMYDH);
		ivTitleAliapy = (ImageView) findViewById(R.id.ivAlipay);

		// inits needs the header views bound first, because onPageSelected and the handlers
		// started by loadData write to tvNext and the tab views.
		inits();
	}

	@SuppressLint("NewApi")
	private void inits() {
		layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent; MyViewPagerAdapter attaches each one to the pager when its
		// page is instantiated.
		bankView = layoutInflater.inflate(R.layout.bank, null);
		mydhView = layoutInflater.inflate(R.layout.mydh, null);
		alipayView = layoutInflater.inflate(R.layout.alipay, null);

		// The order here fixes the page positions used by onPageSelected and by the tab clicks in
		// onClick: 0 bank, 1 USD wire, 2 Alipay.
		views = new ArrayList<View>();
		views.add(bankView);
		views.add(mydhView);
		views.add(alipayView);

		bankName = (TextView) bankView.findViewById(R.id.bankName);
		bankNumber = (TextView) bankView.findViewById(R.id.bankNumber);
		AccountChange = (TextView) bankView.findViewById(R.id.AccountChange);
		AccountChange.setOnClickListener(this);
		tvNoBank = (TextView) bankView.findViewById(R.id.tvNoBank);

		etZCJE = (EditText) bankView.findViewById(R.id.etZCJE);
		etZCJE.addTextChangedListener(new TextWatcher() {

			// Recomputes the converted amount on every edit; clearing the field skips the work, so
			// the last converted value stays on screen.
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (!etZCJE.getText().toString().equals("")) {
					String temp = "";
					// A leading dot gets a zero in front and a trailing dot is cut, so half-typed
					// input still parses: ".5" becomes "0.5", "12." becomes "12", and "." becomes
					// "0." and then "0".
					if (etZCJE.getText().toString().substring(0, 1)
							.equals(".")) {
						temp = "0" + etZCJE.getText().toString();
					} else {
						temp = etZCJE.getText().toString();
					}
					if (temp
							.substring(temp.length() - 1, temp.length())
							.equals(".")) {
						temp = temp.substring(0, temp.length() - 1);
					}

					// With a rate of 6.5, "12" gives 12 × 6.5 = 78.0, shown as "78.00" after
					// rounding half up to two places. Text that is still not a number, such as
					// "1.2.3", makes Double.valueOf throw NumberFormatException.
					BigDecimal big = BigDecimal.valueOf(Double.valueOf(temp));
					if (bigHL != null) {

						tvKTXJE.setText(big.multiply(bigHL)
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.toString());
					}
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
		// From here on, the rate label and converted-amount label used by HVHandler and the bank
		// watcher are the ones on the bank page.
		tvJRHLValue = (TextView) bankView.findViewById(R.id.tvJRHLValue);
		tvKTXJE = (TextView) bankView.findViewById(R.id.tvKTXJE);

		mydhName = (TextView) mydhView.findViewById(R.id.mydhName);
		mydhNumber = (TextView) mydhView.findViewById(R.id.mydhNumber);
		mydhAccountChange = (TextView) mydhView.findViewById(R.id.mydhAccountChange);
		mydhAccountChange.setOnClickListener(this);
		tvNoMydh = (TextView) mydhView.findViewById(R.id.tvNoMydh);

		// This field gets no watcher, so the USD wire page shows no converted amount and Next
		// sends no txje for it.
		etMydhZCJE = (EditText) mydhView.findViewById(R.id.etMydhZCJE);

		alipayNumber = (TextView) alipayView.findViewById(R.id.alipayNumber);
		ivAlipay = (ImageView) alipayView.findViewById(R.id.ivAlipay);
		alipayAccountChange = (TextView) alipayView
				.findViewById(R.id.alipayAccountChange);
		alipayAccountChange.setOnClickListener(this);
		tvNoAlipay = (TextView) alipayView.findViewById(R.id.tvNoAlipay);

		etAlipayZCJE = (EditText) alipayView.findViewById(R.id.etAlipayZCJE);
		// Same normalising and conversion as the bank watcher, writing to the Alipay page's
		// converted amount instead.
		etAlipayZCJE.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (!etAlipayZCJE.getText().toString().equals("")) {
					String temp = "";
					if (etAlipayZCJE.getText().toString().substring(0, 1)
							.equals(".")) {
						temp = "0" + etAlipayZCJE.getText().toString();
					} else {
						temp = etAlipayZCJE.getText().toString();
					}
					if (temp
							.substring(temp.length() - 1, temp.length())
							.equals(".")) {
						temp = temp.substring(0, temp.length() - 1);
					}

					BigDecimal big = BigDecimal.valueOf(Double.valueOf(temp));
					if (bigHL != null) {

						tvAlipayKTXJE.setText(big.multiply(bigHL)
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.toString());
					}
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		tvAlipayJRHLValue = (TextView) alipayView.findViewById(R.id.tvAlipayJRHLValue);
		tvAlipayKTXJE = (TextView) alipayView.findViewById(R.id.tvAlipayKTXJE);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// account type codes: 0352 bank, 0354 USD wire, 0351 Alipay
		type = "0352";
		// The listener is attached only after setCurrentItem(0), so type was set by hand above to
		// match page 0.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int position) {
				// Each case records the channel code, highlights its tab and underline, and
				// enables Next only if that channel has at least one account; before the account
				// response the lists are null, so Next is disabled.
				switch (position) {
				case 0:
					type = "0352";
					tvBank.setTextColor(Color.parseColor("#ffffff"));
					tvMYDH.setTextColor(Color.parseColor("#ded7d6"));
					tvAlipay.setTextColor(Color.parseColor("#ded7d6"));
					ivBank.setVisibility(View.VISIBLE);
					ivMYDH.setVisibility(View.INVISIBLE);
					ivTitleAliapy.setVisibility(View.INVISIBLE);
					if (listBank == null || listBank.size() == 0) {
						tvNext.setEnabled(false);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.false_button_bg));
					} else {
						tvNext.setEnabled(true);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.button_bg));
					}
					break;
				case 1:
					type = "0354";
					tvBank.setTextColor(Color.parseColor("#ded7d6"));
					tvMYDH.setTextColor(Color.parseColor("#ffffff"));
					tvAlipay.setTextColor(Color.parseColor("#ded7d6"));
					ivBank.setVisibility(View.INVISIBLE);
					ivMYDH.setVisibility(View.VISIBLE);
					ivTitleAliapy.setVisibility(View.INVISIBLE);
					if (listMYDH == null || listMYDH.size() == 0) {
						tvNext.setEnabled(false);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.false_button_bg));
					} else {
						tvNext.setEnabled(true);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.button_bg));
					}
					break;
				case 2:
					type = "0351";
					tvBank.setTextColor(Color.parseColor("#ded7d6"));
					tvMYDH.setTextColor(Color.parseColor("#ded7d6"));
					tvAlipay.setTextColor(Color.parseColor("#ffffff"));
					ivBank.setVisibility(View.INVISIBLE);
					ivMYDH.setVisibility(View.INVISIBLE);
					ivTitleAliapy.setVisibility(View.VISIBLE);
					if (listAlipay == null || listAlipay.size() == 0) {
						tvNext.setEnabled(false);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.false_button_bg));
					} else {
						tvNext.setEnabled(true);
						tvNext.setBackground(getResources().getDrawable(
								R.drawable.button_bg));
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Called last, after every page view is bound, because both response handlers write into
		// those views.
		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBank:

			viewPager.setCurrentItem(0);
			break;
		case R.id.tvMYDH:

			viewPager.setCurrentItem(1);
			break;
		case R.id.tvAlipay:

			viewPager.setCurrentItem(2);
			break;
		// Each branch rejects an empty amount, an amount above the available one, or one not above
		// zero, and leaves the switch with break before loadUser; only an amount that passes
		// reaches loadUser.
		case R.id.tvNext:
			intents = new Intent();
			intents.putExtra("type", type);
			if (type.equals("0352")) {
				if (etZCJE.getText().toString().equals("")) {
					showTextToast("请输入转出金额");
					break;
				} else {
					// Putting "0" in front lets ".5" parse as 0.5 and keeps "5" as 5 ("05"). The
					// available amount is parsed after dropping its first character, so text such
					// as "X120.50" compares as 120.5.
					float zcje = Float.valueOf("0" + etZCJE.getText().toString());
					float txje = Float.valueOf(tvKTX.getText().toString()
							.substring(1,
									tvKTX.getText().toString().length()));
					if (zcje > txje) {
						showTextToast("转出金额不能大于可提现金额");
						break;
					}
					if (zcje <= 0) {

						showTextToast("转出金额要大于0");
						break;
					}
					intents.putExtra("zcje", etZCJE.getText().toString());
					// The bank and Alipay branches also pass the converted amount as txje; the USD
					// wire branch passes none.
					intents.putExtra("txje", tvKTXJE.getText());
					// dzzh joins the shown account name and tail text, such as the bank name
					// followed by "（尾号2222）".
					intents.putExtra("dzzh", bankName.getText().toString() + bankNumber.getText().toString());
					intents.putExtra("accountid", bankid);
				}
			} else if (type.equals("0354")) {
				if (etMydhZCJE.getText().toString().equals("")) {
					showTextToast("请输入转出金额");
					break;
				} else {
					if (Float.valueOf("0" + etMydhZCJE.getText().toString()) > Float
							.valueOf(tvKTX.getText().toString()
									.substring(1, tvKTX.getText().toString().length()))) {
						showTextToast("转出金额不能大于可提现金额");
						break;
					}
					if (Float.valueOf("0" + etMydhZCJE.getText().toString()) <= 0) {

						showTextToast("转出金额要大于0");
						break;
					}
					intents.putExtra("zcje", etMydhZCJE.getText().toString());
					intents.putExtra("dzzh", mydhName.getText().toString() + mydhNumber.getText().toString());
					intents.putExtra("accountid", mydhid);
				}
			}

			else if (type.equals("0351")) {
				if (etAlipayZCJE.getText().toString().equals("")) {
					showTextToast("请输入转出金额");
					break;
				} else {
					if (Float.valueOf("0" + etAlipayZCJE.getText().toString()) > Float
							.valueOf(tvKTX.getText().toString()
									.substring(1, tvKTX.getText().toString().length()))) {
						showTextToast("转出金额不能大于可提现金额");
						break;
					}
					if (Float.valueOf("0" + etAlipayZCJE.getText().toString()) <= 0) {

						showTextToast("转出金额要大于0");
						break;
					}

					intents.putExtra("zcje", etAlipayZCJE.getText().toString());
					intents.putExtra("txje", tvAlipayKTXJE.getText());
					intents.putExtra("dzzh", "支付宝" + alipayNumber.getText().toString());
					intents.putExtra("accountid", alipayid);

				}
			}
			// Navigation waits for the fresh user record; UserHandler decides which screen comes
			// next.
			loadUser();

			break;
		// Each change link opens the shared account dialog with that channel's list.
		case R.id.alipayAccountChange:

			showDialog(listAlipay);

			break;
		case R.id.AccountChange:
			showDialog(listBank);

			break;
		case R.id.mydhAccountChange:
			showDialog(listMYDH);
			break;

		}
	}

	/**
	 * Two requests run in parallel: the rate through UserOperate.getRmbQuot to HVHandler, and the
	 * account list on a BindAccountThread to AccountHandler. Constan.DataCache.user must already
	 * be set, and only AccountHandler dismisses the spinner.
	 */
	private void loadData() {
		loadDialog.show();

		UserOperate.getRmbQuot(null, hvhandler);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", Constan.DataCache.user.getId());
		new BindAccountThread(params, accountHandler).start();
	}

	/**
	 * Message codes are 0 for a network failure, 1 for no payees, 2 for success with the response
	 * text in obj, and 3 for a fetch failure; each of these paths dismisses the spinner.
	 */
	static class AccountHandler extends Handler {
		WeakReference<WithdrawOneActivity> activity;

		public AccountHandler(WithdrawOneActivity activity) {
			this.activity = new WeakReference<WithdrawOneActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();

				} else if (msg.what == 1) {
					Toast.makeText(activity.get(), "你没有添加收款人，请先添加收款人",
							Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();

				} else {
					// Next is set from the bank list because the pager starts on page 0.
					if (msg.what == 2) {
						activity.get().showAccounts(
								String.valueOf(msg.obj));
						if (activity.get().listBank == null
								|| activity.get().listBank.size() == 0) {
							activity.get().tvNext.setEnabled(false);
							activity.get().tvNext
									.setBackground(activity
											.get()
											.getResources()
											.getDrawable(
													R.drawable.false_button_bg));
						} else {
							activity.get().tvNext.setEnabled(true);
							activity.get().tvNext
									.setBackground(activity.get()
											.getResources()
											.getDrawable(R.drawable.button_bg));
						}
						activity.get().loadDialog.dismiss();
					}
					if (msg.what == 3) {
						Toast.makeText(activity.get(), "收款人信息获取失败，请查看网络是否连接",
								Toast.LENGTH_SHORT).show();
						activity.get().loadDialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * Parses the rate response: on code "100000" the rate inside content goes into both rate
	 * labels and, when non-empty, into bigHL. It never dismisses the spinner.
	 */
	static class HVHandler extends Handler {

		WeakReference<WithdrawOneActivity> activity;

		public HVHandler(WithdrawOneActivity activity) {
			this.activity = new WeakReference<WithdrawOneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {

					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();

				} else {
					// String.valueOf turns a null obj into "null", which JSONObject rejects, so
					// that case ends in the catch.
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							if (json.getString("code").equals("100000")) {
								String content = json.getString("content");
								JSONObject json2 = new JSONObject(content);
								String rate = json2.getString("rate");
								activity.get().tvJRHLValue.setText(rate);
								activity.get().tvAlipayJRHLValue
										.setText(rate);
								if (rate != null && !rate.equals("")) {
									// Going through Double keeps the decimal as printed, so "6.5"
									// becomes exactly 6.5.
									activity.get().bigHL = BigDecimal
											.valueOf(Double.valueOf(rate));
								}

							} else {
								Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Expects a code of "100000" and a content value read as a string and parsed again, whose
	 * CollectionAccount array Gson turns into the list through the TypeToken.
	 */
	private void showAccounts(String msg) {

		try {
			JSONObject json = new JSONObject(msg);
			if (json.getString("code").equals("100000")) {
				String content = json.getString("content");
				JSONObject json2 = new JSONObject(content);
				String collectionAccountEntity = json2
						.getString("CollectionAccount");
				Type listType = new TypeToken<List<CollectionAccount>>() {
				}.getType();
				List<CollectionAccount> collectionAccountList = JsonUtils
						.fromJson(collectionAccountEntity, listType);
				if(collectionAccountList==null||collectionAccountList.size()==0){
					Toast.makeText(this, "您还没有添加收款账号，请先添加收款账号", Toast.LENGTH_SHORT).show();
					noAccount();
				}else{
				listBank = new ArrayList<CollectionAccount>();
				listMYDH = new ArrayList<CollectionAccount>();
				listAlipay = new ArrayList<CollectionAccount>();
				// default accounts ("01") go to the front of each list
				for (CollectionAccount c : collectionAccountList) {
					// Accounts with any other type code are dropped. If several accounts of one
					// type are default, the last one seen ends up first.
					if (c.getType().equals("0351")) {
						if (c.getIsDefault().equals("01")) {
							listAlipay.add(0, c);
						} else {
							listAlipay.add(c);
						}
					} else if (c.getType().equals("0352")) {
						if (c.getIsDefault().equals("01")) {
							listBank.add(0, c);
						} else {
							listBank.add(c);
						}
					} else if (c.getType().equals("0354")) {
						if (c.getIsDefault().equals("01")) {
							listMYDH.add(0, c);
						} else {
							listMYDH.add(c);
						}
					}
				}

				// Each page shows its first account or its no-account label, and that first
				// account's ID becomes the selected one. Numbers longer than four characters show
				// only the last four, so "6222000011112222" shows as "（尾号2222）"; shorter ones
				// leave the label as it was.
				if (listBank.size() == 0) {

					bankName.setVisibility(View.GONE);
					bankNumber.setVisibility(View.GONE);
					AccountChange.setVisibility(View.GONE);
					tvNoBank.setVisibility(View.VISIBLE);
				} else {
					bankName.setVisibility(View.VISIBLE);
					bankNumber.setVisibility(View.VISIBLE);
					AccountChange.setVisibility(View.VISIBLE);
					tvNoBank.setVisibility(View.GONE);
					CollectionAccount bank = listBank.get(0);
					bankid = bank.getAccountId();
					bankName.setText(bank.getAccountName());
					String temp = bank.getAccountAcct();
					if (temp.length() > 4) {
						bankNumber.setText("（尾号"
								+ temp.substring(temp.length() - 4,
										temp.length()) + "）");
					}
				}
				if (listAlipay.size() == 0) {
					alipayNumber.setVisibility(View.GONE);
					ivAlipay.setVisibility(View.GONE);
					alipayAccountChange.setVisibility(View.GONE);
					tvNoAlipay.setVisibility(View.VISIBLE);
				} else {
					alipayNumber.setVisibility(View.VISIBLE);
					ivAlipay.setVisibility(View.VISIBLE);
					alipayAccountChange.setVisibility(View.VISIBLE);
					tvNoAlipay.setVisibility(View.GONE);
					CollectionAccount alipay = listAlipay.get(0);

					alipayid = alipay.getAccountId();
					String temp = alipay.getAccountAcct();
					// The Alipay page shows the full account text here, while a pick from the
					// dialog shows only the tail.
					alipayNumber.setText(temp);
				}
				if (listMYDH.size() == 0) {
					mydhName.setVisibility(View.GONE);
					mydhNumber.setVisibility(View.GONE);
					mydhAccountChange.setVisibility(View.GONE);
					tvNoMydh.setVisibility(View.VISIBLE);
				} else {
					mydhName.setVisibility(View.VISIBLE);
					mydhNumber.setVisibility(View.VISIBLE);
					mydhAccountChange.setVisibility(View.VISIBLE);
					tvNoMydh.setVisibility(View.GONE);
					CollectionAccount mydh = listMYDH.get(0);
					mydhid = mydh.getAccountId();
					String temp = mydh.getAccountAcct();
					if (temp.length() > 4) {
						mydhNumber.setText("（尾号"
								+ temp.substring(temp.length() - 4,
										temp.length()) + "）");
					}
				}
				 
				}
			} else {
				Toast.makeText(this, "收款账号获取失败", Toast.LENGTH_SHORT).show();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used when the response holds no accounts at all: hides every page's account row and shows
	 * each no-account label, while the lists stay null, so onPageSelected disables Next on every
	 * page.
	 */
	private void noAccount() {
		bankName.setVisibility(View.GONE);
		bankNumber.setVisibility(View.GONE);
		AccountChange.setVisibility(View.GONE);
		tvNoBank.setVisibility(View.VISIBLE);
		mydhName.setVisibility(View.GONE);
		mydhNumber.setVisibility(View.GONE);
		mydhAccountChange.setVisibility(View.GONE);
		tvNoMydh.setVisibility(View.VISIBLE);
		alipayNumber.setVisibility(View.GONE);
		ivAlipay.setVisibility(View.GONE);
		alipayAccountChange.setVisibility(View.GONE);
		tvNoAlipay.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog and its list view are built once and reused; each call only swaps the adapter
	 * data and listCollectionAccount, so all three pages share one dialog.
	 */
	private void showDialog(List<CollectionAccount> listAC) {

		listCollectionAccount = listAC;
		if (accountListView == null) {
			accountListView = getView(listAC);
		}
		// getView above creates accountListAdapter on the first call, so it exists before setData
		// runs.
		accountListAdapter.setData(listAC);
		if (dialog == null) {
			dialog = DialogHelper.getAccountListDialog(this, accountListView);
		}
		dialog.show();

	}

	/**
	 * Runs once, from showDialog; the item listener reads listCollectionAccount at click time, not
	 * the list given here.
	 */
	private View getView(List<CollectionAccount> listAC) {
		View view = LayoutInflater.from(this).inflate(R.layout.account_list,
				null);
		accountListAdapter = new AccountListAdapter(this);
		accoutnList = (ListView) view.findViewById(R.id.lvAccount);
		accoutnList.setAdapter(accountListAdapter);
		accoutnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dialog.dismiss();
				// position indexes listCollectionAccount, the list last passed to
				// showDialog.
				CollectionAccount col = listCollectionAccount.get(position);
				// The picked account's type code decides which page it updates and which selected
				// ID it replaces.
				if (col.getType().equals("0351")) {
					alipayid = col.getAccountId();
					String temp = col.getAccountAcct();
					if (temp.length() > 4) {
						alipayNumber.setText("（尾号"
								+ temp.substring(temp.length() - 4,
										temp.length()) + "）");
					}
				} else if (col.getType().equals("0352")) {
					bankid = col.getAccountId();
					bankName.setText(col.getAccountName());
					String temp = col.getAccountAcct();
					if (temp.length() > 4) {
						bankNumber.setText("（尾号"
								+ temp.substring(temp.length() - 4,
										temp.length()) + "）");
					}
				} else if (col.getType().equals("0354")) {
					mydhid = col.getAccountId();
					String temp = col.getAccountAcct();
					if (temp.length() > 4) {
						mydhNumber.setText("（尾号"
								+ temp.substring(temp.length() - 4,
										temp.length()) + "）");
					}
				}
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

		return view;

	}

	/**
	 * intents must already be filled by onClick; UserHandler reads it when the response arrives.
	 */
	private void loadUser() {
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", Constan.DataCache.user.getId());
		UserOperate.getUser(params, userHandler);
	}

	/**
	 * Replaces Constan.DataCache.user with the fresh record and then picks the next screen. Each
	 * failure path dismisses the spinner, and all but an empty response also show the
	 * network-error toast.
	 */
	static class UserHandler extends Handler {

		WeakReference<WithdrawOneActivity> activity;

		public UserHandler(WithdrawOneActivity activity) {

			this.activity = new WeakReference<WithdrawOneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					activity.get().loadDialog.dismiss();
					activity.get().showTextToast("网络请求失败，请查看网络是否连接");
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						try {
							JSONObject json = new JSONObject(strResult);
							if (json.getString("code").equals("100000")) {
								String content = json.getString("content");
								JSONObject json2 = new JSONObject(content);
								String userEntity = json2
										.getString("UserEntity");
								Constan.DataCache.user = JsonUtils.fromJson(
										userEntity, User.class);

								activity.get().loadDialog.dismiss();

								// without a withdrawal password the user has to set one first
								if (Constan.DataCache.user.getWithdrawPwd() == null
										|| Constan.DataCache.user
												.getWithdrawPwd().equals("")) {
									// The extras put on intents in onClick go on to whichever
									// screen starts.
									activity.get().intents
											.setClass(
													activity.get(),
													SetPasswordVerifyActivity.class);
									activity.get().startActivity(
											activity.get().intents);
								} else {

									activity.get().intents.setClass(
											activity.get(),
											WithdrawTwoActivity.class);
									activity.get().startActivity(
											activity.get().intents);

								}

							} else {
								activity.get().loadDialog.dismiss();
								activity.get().showTextToast("网络请求失败，请查看网络是否连接");
							}
						} catch (JSONException e) {
							activity.get().loadDialog.dismiss();
							e.printStackTrace();
							activity.get().showTextToast("网络请求失败，请查看网络是否连接");
						}
					} else {
						activity.get().loadDialog.dismiss();
					}

				}
			}
		}
	}

	/**
	 * Another screen closes this one by publishing a DataArgs whose data type is
	 * "WithdrawOneActivity".
	 */
	@Override
	public void dataChanged(DataArgs dataArgs) {

		if (dataArgs.getDataType().equals("WithdrawOneActivity")) {
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate, so the singleton keeps no reference to a destroyed
		// activity.
		Observable.getInstance().unRegister(this);
	}

	/**
	 * Pages are the fixed views from inits and are never recreated; destroyItem detaches a view
	 * and instantiateItem reattaches the same instance.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是要显示的pager视图集合
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{ // 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡

			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() { // 返回要滑动的VIEW的个数
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return view == object;
		}

	}

	/**
	 * Setup is done in onCreate and inits instead, so these base-class hooks stay empty.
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
