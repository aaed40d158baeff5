/*
 * Screen for adding or editing an Alipay collection account. onCreate reads the "operateType" and
 * "CollectionAccount" extras and wires the views. loadData then fetches the account-holder record
 * unless Constan.DataCache already holds it, and fullView fills the title, button and fields for
 * edit mode. Tapping sure runs addOrUpdateAlipay, which validates input and sends either an update
 * or an add request. Three static Handler subclasses receive the replies, dismiss the shared
 * progress dialog and parse the JSON. On code "100000" the add and update handlers notify
 * observers and close the screen.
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
 * 绑定支付宝
 */
public class BindAlipayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Used by all three handlers to log each non-empty raw server response.
     */
    public final static String TAG = "BindAlipayActivity";

    private ImageView ivBack;
    private TextView tvOpenNameValue;
    private TextView tvTitle;
    private EditText etAlipayNumbeValue;
    private CheckBox setMR;
    /**
     * Mirrors setMR through its change listener and decides the isDefault value sent on submit.
     */
    private boolean isCheck = false;
    private Button sure;

    /**
     * Each handler is passed to one UserOperate call; every handler treats msg.what 0 as a failed
     * request and any other value as a reply in msg.obj.
     */
    private AccountBasicHandler accountBasicHandler;
    private AddAccountHandler addAccountHandler;
    private UpdateHandler updateHandler;
    private ProgressDialog loadDialog;

    /**
     * Only the exact value "update" selects edit mode; null or any other value means add.
     */
    private String operateType;   //操作类型，更新或者添加
    /**
     * Read only in edit mode, for the prefilled account, default flag and accountId.
     */
    private CollectionAccount collection;    //收款账号

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);

        // One dialog is shared by the holder lookup and the submit request, and each handler
        // dismisses it on every path that has a live activity.
        loadDialog = new ProgressDialog(this);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setMessage("正在加载，请稍候");
        loadDialog.setCanceledOnTouchOutside(false);

        accountBasicHandler = new AccountBasicHandler(this);
        addAccountHandler = new AddAccountHandler(this);
        updateHandler = new UpdateHandler(this);

        operateType = getIntent().getStringExtra("operateType");
        collection = (CollectionAccount)getIntent().getSerializableExtra("CollectionAccount");

        tvTitle = (TextView)findViewById(R.id.tvTitle);

        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvOpenNameValue = (TextView)findViewById(R.id.tvOpenNameValue);

        etAlipayNumbeValue = (EditText)findViewById(R.id.etAlipayNumbeValue);

        setMR = (CheckBox) findViewById(R.id.setMR);
        setMR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        // loadData may show loadDialog, so it must run after the dialog is built above.
        loadData();

        fullView();
    }

    private void fullView(){
        if(operateType!=null && operateType.equals("update")){
            tvTitle.setText("修改支付宝信息");
            sure.setText("确认修改");
            if (collection!=null){
                // "01" means default; null or any other value leaves the box unchecked, matching
                // the "01"/"02" values sent on submit.
                if(collection.getIsDefault()!=null && collection.getIsDefault().equals("01")){
                    // setChecked fires the listener registered above, so isCheck also becomes true
                    // for a prefilled default account.
                    setMR.setChecked(true);
                }else{
                    setMR.setChecked(false);
                }
                etAlipayNumbeValue.setText(collection.getAccountAcct());
            }
        }else{
            tvTitle.setText("添加支付宝信息");
            sure.setText("确认绑定");
        }
    }


    private void loadData(){
        // The holder record is cached process-wide, so the network lookup runs only while the
        // cache is null and later visits read the name directly.
        if (Constan.DataCache.collectionAccountBasic == null){
            loadDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", Constan.DataCache.user.getId());
            UserOperate.getCollectionaccountbasic(params,accountBasicHandler);
        }else {
            tvOpenNameValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
        }
    }
    @Override
    protected void setListeners() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.sure:
                addOrUpdateAlipay();
                break;
        }
    }

    /**
     * 添加或修改支付宝
     */
    private void addOrUpdateAlipay(){
        // Without the cached holder record there is no accountBasicId to send, so submission is
        // refused.
        if (Constan.DataCache.collectionAccountBasic == null){
            showTextToast("请先添加收款人");
        }else if (etAlipayNumbeValue.getText().toString().equals("")){
            showTextToast("请输入支付宝账号");
        }else {
            loadDialog.show();
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("userId",Constan.DataCache.user.getId());
            params.put("accountAcct",etAlipayNumbeValue.getText().toString());
            params.put("accountBasicId", Constan.DataCache.collectionAccountBasic.getAccountBasicId());
            params.put("type", "0351");
            // The checkbox maps to isDefault: checked sends "01", unchecked sends "02".
            if (isCheck){
                params.put("isDefault", "01");
            }else {
                params.put("isDefault", "02");
            }


            // Edit mode also sends dataState "01" and the existing accountId, so it depends on the
            // CollectionAccount extra having been supplied.
            if (operateType!=null && operateType.equals("update")){
                params.put("dataState","01");
                params.put("accountId",collection.getAccountId());
                UserOperate.updateCollectionAccount(params,updateHandler);
            }else{
                // Add mode sends the same base fields without an accountId.
                UserOperate.addAccount(params,addAccountHandler);
            }
        }
    }

    /**
     * 获取开户名
     */
    static class AccountBasicHandler extends Handler{
        /**
         * A weak reference lets the activity be collected while a request is pending;
         * handleMessage does nothing once get() returns null.
         */
        WeakReference<BindAlipayActivity> activity;
        public AccountBasicHandler(BindAlipayActivity activity){
            this.activity = new WeakReference<BindAlipayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get()!=null){
                if (msg.what==0){
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(),"网络请求失败，请查看网络是否连接",Toast.LENGTH_SHORT).show();
                }else{
                    String strResult = String.valueOf(msg.obj);
                    // An empty reply only closes the dialog, with no message to the user.
                    if (strResult!=null && !strResult.equals("")){
                        Log.e(TAG, strResult);
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            // "100000" is the success code; any other code shows a failure toast
                            // and leaves the cache unchanged.
                            if (json.getString("code").equals("100000")){
                                String content = json.getString("content");
                                // The content field is read as a string and parsed again to reach
                                // the CollectionAccountBasic object inside it.
                                String collectionaccountbasic = new JSONObject(content).getString("CollectionAccountBasic");
                                // Storing the result in the shared cache lets addOrUpdateAlipay
                                // and later visits skip this lookup.
                                Constan.DataCache.collectionAccountBasic = JsonUtils.fromJson(collectionaccountbasic,CollectionAccountBasic.class);
                                // A null record means the user has no payee yet, so the name stays
                                // blank and submission stays blocked.
                                if (Constan.DataCache.collectionAccountBasic == null){
                                    Toast.makeText(activity.get(),"您没添加收款人，请先添加收款人",Toast.LENGTH_SHORT).show();
                                }else{
                                    activity.get().tvOpenNameValue.setText(Constan.DataCache.collectionAccountBasic.getAcctName());
                                }

                            }else{
                                Toast.makeText(activity.get(),"获取收款人失败，请查看网络是否连接",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        activity.get().loadDialog.dismiss();
                    }
                }
            }
        }
    }


    /**
     * 添加收款账号
     */
    static class AddAccountHandler extends Handler{
        WeakReference<BindAlipayActivity> activity;
        public AddAccountHandler(BindAlipayActivity activity){
            this.activity = new WeakReference<BindAlipayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get()!=null){
                if (msg.what==0){
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(),"网络请求失败，请查看网络是否连接",Toast.LENGTH_SHORT).show();
                }else{
                    String strResult = String.valueOf(msg.obj);
                    if (strResult!=null && !strResult.equals("")){
                        Log.e(TAG, strResult);
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            if (json.getString("code").equals("100000")){
                                // Listeners registered for "ReceiveAccountActivity" are told to
                                // refresh before this screen closes.
                                Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity",null,null));
                                activity.get().finish();
                            }else{
                                // On a non-success code the screen stays open so the user can
                                // retry.
                                activity.get().showTextToast("添加失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        activity.get().loadDialog.dismiss();
                    }
                }
            }

        }
    }

    /**
     * Handles the edit-mode reply; its flow matches AddAccountHandler except for the failure text.
     */
    static class UpdateHandler extends Handler{
        WeakReference<BindAlipayActivity> activity;
        public UpdateHandler(BindAlipayActivity activity){
            this.activity = new WeakReference<BindAlipayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get()!=null){
                if (msg.what==0){
                    activity.get().loadDialog.dismiss();
                    Toast.makeText(activity.get(),"网络请求失败，请查看网络是否连接",Toast.LENGTH_SHORT).show();
                }else{
                    String strResult = String.valueOf(msg.obj);
                    if (strResult!=null && !strResult.equals("")){
                        Log.e(TAG, strResult);
                        activity.get().loadDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(strResult);
                            if (json.getString("code").equals("100000")){
                                // A successful edit triggers the same "ReceiveAccountActivity"
                                // refresh and closes the screen.
                                Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity",null,null));
                                activity.get().finish();
                            }else{
                                // A rejected edit keeps the screen and the entered values for
                                // another attempt.
                                activity.get().showTextToast("修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        activity.get().loadDialog.dismiss();
                    }
                }
            }

        }
    }

}
