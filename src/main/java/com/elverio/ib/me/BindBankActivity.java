/*
 * Screen for adding a new bank card, or editing an existing one, for the logged-in user's payee.
 * onCreate reads the card and an operation type from the Intent, fills the form, and loads the
 * payee's names, either from Constan.DataCache or through UserOperate. Bank names are fetched once
 * into listPaytobank and shown in a reusable list dialog. The confirm button validates the form
 * and sends either an add request or an update request. Each server reply arrives on one of four
 * static Handler subclasses; each hides the shared progress dialog and, on success, notifies
 * observers under the key ReceiveAccountActivity and then finishes.
 */
package com.elverio.ib.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccount;
import com.elverio.ib.entity.CollectionAccountBasic;
import com.elverio.ib.entity.Paytobank;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.DialogHelper;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.Verify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BindBankActivity extends BaseActivity {

	/**
	 * Used by every handler as the log tag for the raw reply text.
	 */
	public static final String TAG = "BindBankActivity";
	/** 收款人信息 **/
	private AccountBasicHandler accountBasicHandler;
	/**
	 * One spinner is shared by all four requests. Each handler hides it again on every branch that
	 * reaches the activity.
	 */
	private ProgressDialog loadDialog;
	private BankHandler bankHandler;// 选择银行
	/**
	 * Built the first time showDialog runs, then reused, so its list view is inflated only once.
	 */
	private Dialog dialog;// 银行卡

	/**
	 * Created inside getView, so it stays null until the first call to showDialog.
	 */
	private ImgAdapter imgAdapter;
	private View imgListView;
	private ListView accoutnList;
	/**
	 * Cache of banks from the server. While it is null or empty, tapping the bank field sends a
	 * new request instead of opening the dialog.
	 */
	private List<Paytobank> listPaytobank;
	private AddAccountHandler addAccountHandler;
	private UpdateHandler updateHandler;
	// 控件
	private TextView tvTitle;
	private TextView tvZNValue;// 中文姓名
	private TextView tvENValue;// 英文姓名
	private EditText etBankNumbeValue;// 银行卡号
	private TextView etBankNameValue;// 银行名称
	private EditText etOpenValue;// 开户行
	private Button sure; // 确认

	/** 是否默认收款账户 **/
	private CheckBox setMR;
	/**
	 * Mirrors the checkbox and decides whether isDefault is sent as 01 or 02.
	 */
	private boolean isCheck = false;

	private CollectionAccount collectionAccount;
	/**
	 * The value update selects edit mode. Any other value, including a missing extra, gives add
	 * mode.
	 */
	private String operateType;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	/** 生命周期 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank);
		// Read only in update mode, where its fields prefill the form and its accountId is sent
		// back.
		collectionAccount = (CollectionAccount) getIntent().getSerializableExtra("CollectionAccount");
		operateType = getIntent().getStringExtra("operateType");
		imageLoader = ImageLoader.getInstance();
		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载，请稍候");
		loadDialog.setCanceledOnTouchOutside(false);
		// Display settings passed to the adapter that draws each bank row in the dialog.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
		bankHandler = new BankHandler(this);
		accountBasicHandler = new AccountBasicHandler(this);
		addAccountHandler = new AddAccountHandler(this);
		updateHandler = new UpdateHandler(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvZNValue = (TextView) findViewById(R.id.tvZNValue);
		tvENValue = (TextView) findViewById(R.id.tvENValue);
		etBankNumbeValue = (EditText) findViewById(R.id.etBankNumbeValue);
		etBankNameValue = (TextView) findViewById(R.id.etBankNameValue);
		etBankNameValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadBanks();
			}
		});
		etOpenValue = (EditText) findViewById(R.id.etOpenValue);
		setMR = (CheckBox) findViewById(R.id.setMR);
		// This listener is registered before fullView runs, so the setChecked call made while
		// prefilling also updates isCheck.
		setMR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				isCheck = isChecked;

			}
		});
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addOrUpdateBank();

			}
		});

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back sends the same notification as a successful save, so observers reload even
				// when nothing was saved.
				Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity", null, null));
				finish();

			}
		});

		// The form is labelled and prefilled first. Then the payee names load, from the cache or
		// from a request.
		fullView();
		loadData();
	}

	/**
	 * 加载银行卡
	 * 
	 */
	private void loadBanks() {
		// Example: the first tap finds the list null, shows the spinner and requests; BankHandler
		// fills the list and opens the dialog. Later taps open it at once.
		if (listPaytobank != null && listPaytobank.size() > 0) {
			showDialog();
		} else {
			loadDialog.show();
			UserOperate.getSelectedBank(null, bankHandler);
		}

	}

	/** 显示银行卡dialog **/
	private void showDialog() {
		// getView must run before setData, because that is where imgAdapter is created.
		if (imgListView == null) {
			imgListView = getView();
		}
		imgAdapter.setData(listPaytobank);
		if (dialog == null) {
			dialog = DialogHelper.getAccountListDialog(this, imgListView);
		}
		dialog.show();
	}

	private View getView() {
		// Inflated without a parent, because the view is handed to DialogHelper to become the
		// dialog's content.
		View view = LayoutInflater.from(this).inflate(R.layout.account_list, null);
		imgAdapter = new ImgAdapter(this, imageLoader, options);
		accoutnList = (ListView) view.findViewById(R.id.lvAccount);
		accoutnList.setAdapter(imgAdapter);
		accoutnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog field is set by showDialog before the dialog is shown, so it is not
				// null here.
				dialog.dismiss();
				// The position indexes listPaytobank, the same list given to the adapter, so the
				// row and the name match.
				etBankNameValue.setText(listPaytobank.get(position).getBankName());
			}
		});

		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		return view;
	}

	private void fullView() {
		// Only in update mode are the fields prefilled. The bank field takes the card's account
		// name, which is sent back as accountName on save.
		if (operateType != null && operateType.equals("update")) {
			tvTitle.setText("修改银联卡信息");
			sure.setText("确认修改");
			if (collectionAccount != null) {
				etBankNameValue.setText(collectionAccount.getAccountName());
				etBankNumbeValue.setText(collectionAccount.getAccountAcct());
				// Only the value 01 counts as default. A null or any other value leaves the box
				// unchecked.
				if (collectionAccount.getIsDefault() != null && collectionAccount.getIsDefault().equals("01")) {
					setMR.setChecked(true);
				} else {
					setMR.setChecked(false);
				}
				etOpenValue.setText(collectionAccount.getOpeningBank());
			}
		} else {
			tvTitle.setText("添加银联卡信息");
			sure.setText("确认绑定");
		}
	}

	private void loadData() {
		// With no cached payee, the spinner shows and AccountBasicHandler later fills both the
		// cache and the two name fields.
		if (Constan.DataCache.collectionAccountBasic == null) {
			loadDialog.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", Constan.DataCache.user.getId());
			UserOperate.getCollectionaccountbasic(params, accountBasicHandler);
		} else {
			tvZNValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
			tvENValue.setText(Constan.DataCache.collectionAccountBasic.getEngName());

		}

	}

	/** 验证并添加或修改银行卡 **/
	private void addOrUpdateBank() {
		// Rules are checked in order. The first one that fails shows a toast and nothing is sent.
		if (Constan.DataCache.collectionAccountBasic == null) {
			showTextToast("请先添加收款人");
		} else if (etBankNumbeValue.getText().toString().length() < 16 || etBankNumbeValue.getText().toString().length() > 19) {
			showTextToast("银行卡只能由16到19位数字组成");
		} else if (etBankNameValue.getText().toString().equals("")) {
			showTextToast("请选择银行");
		} else if (etOpenValue.getText().toString().equals("")) {
			showTextToast("请输入中文开户行");
		} else if (!Verify.verifyChinese(etOpenValue.getText().toString())) {
			showTextToast("开户行只能由中文组成");
		} else {
			loadDialog.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", Constan.DataCache.user.getId());
			params.put("accountAcct", etBankNumbeValue.getText().toString());
			params.put("accountName", etBankNameValue.getText().toString());
			params.put("openingBank", etOpenValue.getText().toString());
			// The first rule guarantees the cached payee is present, so this id can be read.
			params.put("accountBasicId", Constan.DataCache.collectionAccountBasic.getAccountBasicId());
			params.put("type", "0352");
			// 01 marks the card as default and 02 does not, the same codes fullView reads when
			// prefilling.
			if (isCheck) {
				params.put("isDefault", "01");
			} else {
				params.put("isDefault", "02");
			}
			// Update mode adds the edited card's accountId and routes the reply to updateHandler.
			// Add mode uses addAccountHandler.
			if (operateType != null && operateType.equals("update")) {
				params.put("dataState", "01");
				params.put("accountId", collectionAccount.getAccountId());
				UserOperate.updateCollectionAccount(params, updateHandler);

			} else {
				UserOperate.addAccount(params, addAccountHandler);
			}
		}
	}

	/**
	 * Holds the activity weakly, so a late reply does not keep a closed screen alive. Replies that
	 * arrive after the screen is collected are dropped.
	 */
	static class AccountBasicHandler extends Handler {
		WeakReference<BindBankActivity> activity;

		public AccountBasicHandler(BindBankActivity activity) {
			this.activity = new WeakReference<BindBankActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				// A what of 0 means the request failed. Otherwise obj carries the reply text.
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						activity.get().loadDialog.dismiss();
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							// The code 100000 is the success code that all four handlers test for.
							if (code.equals("100000")) {
								String content = json.getString("content");
								// content is itself a JSON string, so it is parsed a second time
								// to reach the payee object.
								String collectionaccountbasic = new JSONObject(content).getString("CollectionAccountBasic");
								Constan.DataCache.collectionAccountBasic = JsonUtils.fromJson(collectionaccountbasic, CollectionAccountBasic.class);
								// A reply that maps to no payee is treated as none added yet. The
								// cache stays null, so saving is refused later.
								if (Constan.DataCache.collectionAccountBasic == null) {
									Toast.makeText(activity.get(), "您没添加收款人，请先添加收款人", Toast.LENGTH_SHORT).show();
								} else {
									activity.get().tvZNValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
									activity.get().tvENValue.setText(Constan.DataCache.collectionAccountBasic.getEngName());
								}
							} else {// 获取收款人失败
								Toast.makeText(activity.get(), "获取收款人失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						activity.get().loadDialog.dismiss();
					}
				}
			}
		}

	}

	/**
	 * Handles the add reply. On success it notifies observers and closes the screen; otherwise it
	 * shows a toast.
	 */
	static class AddAccountHandler extends Handler {
		WeakReference<BindBankActivity> activity;

		public AddAccountHandler(BindBankActivity activity) {
			this.activity = new WeakReference<BindBankActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					activity.get().loadDialog.dismiss();
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						activity.get().loadDialog.dismiss();
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							if (code.equals("100000")) {
								// Notifies observers first, then finishes, so the listening screen
								// learns of the new card.
								Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity", null, null));
								activity.get().finish();
							} else {// 添加银行卡失败
								activity.get().showTextToast("添加失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							activity.get().showTextToast("添加失败");
						}
					} else {
						activity.get().loadDialog.dismiss();
					}

				}
			}
		}

	}

	/**
	 * Receives the bank list. Unlike the other handlers, it hides the spinner only after the code
	 * is read, so the catch block hides it too.
	 */
	static class BankHandler extends Handler {
		WeakReference<BindBankActivity> activity;

		public BankHandler(BindBankActivity activity) {
			this.activity = new WeakReference<BindBankActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							activity.get().loadDialog.dismiss();
							if (code.equals("100000")) {
								String content = json.getString("content");
								String paytobankJson = new JSONObject(content).getString("Paytobank");
								Type listType = new TypeToken<List<Paytobank>>() {
								}.getType();
								// A TypeToken supplies the generic List<Paytobank> type that the
								// JSON helper needs to build typed elements.
								activity.get().listPaytobank = JsonUtils.fromJson(paytobankJson, listType);
								// Opens the dialog at once, so the first tap both fetches the list
								// and shows it.
								activity.get().showDialog();
							} else {// 获取银行列表失败
								activity.get().showTextToast("银行列表失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							activity.get().loadDialog.dismiss();
							activity.get().showTextToast("银行列表失败");
						}
					} else {
						activity.get().loadDialog.dismiss();
					}
				}
			}
		}

	}

	/**
	 * Same flow as AddAccountHandler, but for the edit request, with its own failure toast.
	 */
	static class UpdateHandler extends Handler {
		WeakReference<BindBankActivity> activity;

		public UpdateHandler(BindBankActivity activity) {
			this.activity = new WeakReference<BindBankActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
					activity.get().loadDialog.dismiss();
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						activity.get().loadDialog.dismiss();
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							if (code.equals("100000")) {
								Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity", null, null));
								activity.get().finish();
							} else {// 修改银行卡失败
								activity.get().showTextToast("修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							activity.get().showTextToast("修改失败");
						}
					} else {
						activity.get().loadDialog.dismiss();
					}

				}
			}
		}

	}

	/** 没有用 **/
	@Override
	protected void init() {

	}
	/**
	 * Left empty because onCreate already finds the views and attaches the listeners.
	 */
	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}

}
