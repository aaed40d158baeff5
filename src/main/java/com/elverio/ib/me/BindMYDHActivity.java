/*
 * Screen for adding or editing a US-dollar wire-transfer collection account for the current user.
 * On create it reads the operation type and any existing account from the intent. It shows the
 * payee names from the shared Constan.DataCache payee record, fetching that record first when the
 * cache is empty, and in update mode it prefills the form. On confirm it validates the fields and
 * sends either an add or an update request. Three weak-referenced handlers receive the replies,
 * dismiss the shared progress dialog, and on success notify observers and close the screen.
 */
package com.elverio.ib.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccount;
import com.elverio.ib.entity.CollectionAccountBasic;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定美元电汇
 */
public class BindMYDHActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BindMYDHActivity";
    private TextView tvTitle;
    private ImageView ivBack;
    private Button sure;
    private TextView tvZNValue;
    private TextView tvENValue;
    private EditText etBankNumbeValue;
    private EditText etBankNameValue;
    private EditText etAddressValue;
    private EditText etOpenValue;
    private EditText etSWIFTValue;
    private EditText etReceiveAddressValue;
    private CheckBox setMR;
    /**
     * Only the exact value "update" puts the screen into edit mode; null or any other value means
     * add.
     */
    private String operateType;//操作类型
    /**
     * Account being edited, taken from the intent; fullView reads it for prefilling, and in update
     * mode addOrUpdateMYDH needs it for its accountId.
     */
    private CollectionAccount collection;
    /**
     * Follows the default checkbox through its listener and decides whether the request sends
     * isDefault "01" or "02".
     */
    private boolean isCheck = false;
    /**
     * One progress dialog shared by the payee fetch and the add/update request; whichever handler
     * gets the reply dismisses it.
     */
    private ProgressDialog loadDialog;
    private AccountBasicHandler accountBasicHandler;
    private AddAccountHandler addAccountHandler;
    private UpdateHandler updateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mydh);
        // Created before loadData, which may hand accountBasicHandler to a request straight away.
        accountBasicHandler = new AccountBasicHandler(this);
        addAccountHandler = new AddAccountHandler(this);
        updateHandler = new UpdateHandler(this);
        operateType = getIntent().getStringExtra("operateType");
        collection = (CollectionAccount) getIntent().getSerializableExtra("CollectionAccount");
        loadDialog = new ProgressDialog(this);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setMessage("正在加载，请稍候");
        loadDialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvZNValue = (TextView) findViewById(R.id.tvZNValue);
        tvENValue = (TextView) findViewById(R.id.tvENValue);
        etBankNumbeValue = (EditText) findViewById(R.id.etBankNumbeValue);
        etBankNameValue = (EditText) findViewById(R.id.etBankNameValue);
        etAddressValue = (EditText) findViewById(R.id.etAddressValue);
        etOpenValue = (EditText) findViewById(R.id.etOpenValue);
        etSWIFTValue = (EditText) findViewById(R.id.etSWIFTValue);
        etReceiveAddressValue = (EditText) findViewById(R.id.etReceiveAddressValue);
        setMR = (CheckBox) findViewById(R.id.setMR);
        // Registered before fullView runs, so the setChecked call that prefills an edited
        // account's default flag also updates isCheck.
        setMR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        loadData();
        fullView();
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViews() {
    }

    private void loadData() {
        // The payee record is cached in Constan.DataCache across screens, for example after
        // BindPayeeActivity stores it; when it is present no request is made and the names are
        // shown at once.
        if (Constan.DataCache.collectionAccountBasic == null) {
            loadDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", Constan.DataCache.user.getId());
            // The reply goes to accountBasicHandler, which caches the record and fills the same
            // two name views.
            UserOperate.getCollectionaccountbasic(params, accountBasicHandler);
        } else {
            tvZNValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
            tvENValue.setText(Constan.DataCache.collectionAccountBasic.getEngName());
        }
    }

    private void fullView() {
        if (operateType != null && operateType.equals("update")) {
            tvTitle.setText("修改美元电汇信息");
            sure.setText("确认修改");
            if (collection != null) {
                etBankNumbeValue.setText(collection.getAccountAcct());
                etBankNameValue.setText(collection.getAccountName());
                etAddressValue.setText(collection.getBankAddress());
                etOpenValue.setText(collection.getOpeningBank());
                etSWIFTValue.setText(collection.getBankSwiftCode());
                etReceiveAddressValue.setText(collection.getPayeeAddress());
                // Only "01" marks the account as default; null or any other value leaves the box
                // unchecked, matching the "01"/"02" values sent back in addOrUpdateMYDH.
                if (collection.getIsDefault() != null && collection.getIsDefault().equals("01")) {
                    setMR.setChecked(true);
                } else {
                    setMR.setChecked(false);
                }
            }
        } else {
            tvTitle.setText("添加美元电汇信息");
            sure.setText("确认绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.sure:
                addOrUpdateMYDH();
                break;
        }
    }

    private void addOrUpdateMYDH() {
        // Checks run in order and stop at the first failure with a single toast. A payee record
        // must exist because its accountBasicId goes into the request. Only a field that is
        // exactly empty is rejected.
        if (Constan.DataCache.collectionAccountBasic == null) {
            showTextToast("请先添加收款人");
        } else if (etBankNumbeValue.getText().toString().equals("")) {
            showTextToast("请输入银行卡号");
        } else if (etBankNameValue.getText().toString().equals("")) {
            showTextToast("请输入银行名称");
        } else if (etAddressValue.getText().toString().equals("")) {
            showTextToast("请输入银行地址");
        } else if (etOpenValue.getText().toString().equals("")) {
            showTextToast("请输入开户行");
        } else if (etSWIFTValue.getText().toString().equals("")) {
            showTextToast("请输入SWIFT代码");
        } else if (etReceiveAddressValue.getText().toString().equals("")) {
            showTextToast("请输入收款人地址");
        } else {
            // Dismissed by whichever of updateHandler or addAccountHandler receives the reply.
            loadDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", Constan.DataCache.user.getId());
            params.put("accountAcct", etBankNumbeValue.getText().toString());
            params.put("accountName", etBankNameValue.getText().toString());
            params.put("payeeAddress", etReceiveAddressValue.getText().toString());
            params.put("openingBank", etOpenValue.getText().toString());
            params.put("bankAddress", etAddressValue.getText().toString());
            params.put("bankSwiftCode", etSWIFTValue.getText().toString());
            params.put("accountBasicId", Constan.DataCache.collectionAccountBasic.getAccountBasicId());
            // Fixed type value sent with both the add and the update request from this screen.
            params.put("type", "0354");
            if (isCheck) {
                params.put("isDefault", "01");
            } else {
                params.put("isDefault", "02");
            }
            // In update mode, collection must have been passed in the intent, since its accountId
            // identifies the record to change; dataState "01" is sent only on this path.
            if (operateType != null && operateType.equals("update")) {
                params.put("dataState", "01");
                params.put("accountId", collection.getAccountId());
                //修改收款账户
                UserOperate.updateCollectionAccount(params, updateHandler);
            } else {
                //添加收款账户
                UserOperate.addAccount(params, addAccountHandler);
            }
        }
    }

    /**
     * Handles the payee fetch started in loadData. The weak reference lets the activity be
     * collected if it finishes before the reply, and in that case the message is ignored.
     */
    static class AccountBasicHandler extends Handler {
        WeakReference<BindMYDHActivity> activity;
        public AccountBasicHandler(BindMYDHActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activity.get() != null) {
                // A what of 0 means the request failed; any other value carries the response text
                // in obj.
                if (message.what == 0) {//网络连接失败
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    String strResult = String.valueOf(message.obj);
                    if (strResult != null && !strResult.equals("")) {
                        Log.e(TAG, strResult);
                        // Dismissed before parsing, so the dialog closes even when the JSON is
                        // malformed; a JSONException here is only printed, with no toast.
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            // Only code "100000" counts as success. The content value is read as
                            // text and parsed a second time to reach CollectionAccountBasic.
                            if (json.getString("code").equals("100000")) {
                                String content = json.getString("content");
                                String collectionaccountbasic = new JSONObject(content).getString("CollectionAccountBasic");
                                // If the parsed result is null the cache is set to null, and
                                // addOrUpdateMYDH keeps refusing to submit until a payee exists.
                                Constan.DataCache.collectionAccountBasic = JsonUtils.fromJson(collectionaccountbasic, CollectionAccountBasic.class);
                                if (Constan.DataCache.collectionAccountBasic == null) {
                                    Toast.makeText(activity.get(), "您没添加收款人，请先添加收款人", Toast.LENGTH_SHORT).show();
                                } else {
                                    activity.get().tvZNValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
                                    activity.get().tvENValue.setText(Constan.DataCache.collectionAccountBasic.getEngName());
                                }
                            } else {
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
     * Handles the reply to updateCollectionAccount. On success it notifies observers and closes
     * the screen; otherwise the screen stays open with a toast so the user can retry.
     */
    static class UpdateHandler extends Handler {
        WeakReference<BindMYDHActivity> activity;
        public UpdateHandler(BindMYDHActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activity.get() != null) {
                if (message.what == 0) {//网络连接失败
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    String strResult = String.valueOf(message.obj);
                    if (strResult != null && !strResult.equals("")) {
                        Log.e(TAG, strResult);
                        // Dismissed before parsing, so no dialog is left open on either outcome; a
                        // JSONException shows the same failure toast as a non-success code.
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            if (json.getString("code").equals("100000")) {
                                //修改成功
                                // Tells observers registered under "ReceiveAccountActivity" to
                                // refresh before this screen closes.
                                Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity", null, null));
                                activity.get().finish();
                            } else {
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

    /**
     * Handles the reply to addAccount with the same steps as UpdateHandler; only its failure text
     * differs.
     */
    static class AddAccountHandler extends Handler {
        WeakReference<BindMYDHActivity> activity;
        public AddAccountHandler(BindMYDHActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activity.get() != null) {
                if (message.what == 0) {//网络连接失败
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    String strResult = String.valueOf(message.obj);
                    if (strResult != null && !strResult.equals("")) {
                        Log.e(TAG, strResult);
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            if (json.getString("code").equals("100000")) {
                                //绑定成功
                                // Same notify-then-finish order as the update path, so the list
                                // refreshes with the new account.
                                Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity", null, null));
                                activity.get().finish();
                            } else {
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
}
