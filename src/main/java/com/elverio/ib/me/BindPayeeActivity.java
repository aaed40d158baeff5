/*
 * Screen that registers the current user's payee (Chinese name, English surname and given name, ID
 * number) and then moves on to the account-binding screen the caller picked. The submit button
 * runs verify, shows the progress dialog and sends the add request. MHandler forwards the reply to
 * the activity's handleMessage, which stores the returned payee record in the shared
 * Constan.DataCache and calls nextController. BindMYDHActivity reads that cached record before it
 * lets an account be added.
 */
package com.elverio.ib.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccountBasic;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 中文姓名：
 英文姓：
 英文名：
 证件号码：
 */
public class BindPayeeActivity extends BaseActivity {
    public final static String TAG = "BindPayeeActivity";
    private Button sure;
    private EditText etZCName;
    private EditText etENSex;
    private EditText etENName;
    private EditText etIDCard;
    private ProgressDialog loadDialog;
    private MHandler mHandler;
    /**
     * Destination picked by the caller; "bank", "mydh" or "alipay" choose the next screen in
     * nextController.
     */
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_payee);
        mHandler = new MHandler(this);
        type = getIntent().getStringExtra("type");
        loadDialog = new ProgressDialog(this);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setMessage("正在加载，请稍候");
        loadDialog.setCanceledOnTouchOutside(false);
        etZCName = (EditText) findViewById(R.id.etZCName);
        etENSex = (EditText) findViewById(R.id.etENSex);
        etENName = (EditText) findViewById(R.id.etENName);
        etIDCard = (EditText) findViewById(R.id.etIDCard);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPayee();
            }

        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
     * Runs the checks in order and stops at the first failure, showing one toast and returning
     * false. The ID number is only checked for being non-empty, while the name fields also go
     * through Verify's character checks.
     */
    private boolean verify() {
        boolean b = false;
        if (etZCName.getText().toString().equals("")) {
            Toast.makeText(this, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
        } else if (!Verify.verifyChinese(etZCName.getText().toString())) {
            Toast.makeText(this, "姓名只能由中文组成", Toast.LENGTH_SHORT).show();
        } else if (etENSex.getText().toString().equals("")) {
            Toast.makeText(this, "请输入英文姓", Toast.LENGTH_SHORT).show();
        } else if (!Verify.verifyEnglish(etENSex.getText().toString())) {
            Toast.makeText(this, "英文姓只能是英文", Toast.LENGTH_SHORT).show();
        } else if (etENName.getText().toString().equals("")) {
            Toast.makeText(this, "请输入英文名", Toast.LENGTH_SHORT).show();
        } else if (!Verify.verifyEnglish(etENName.getText().toString())) {
            Toast.makeText(this, "英文名只能是英文", Toast.LENGTH_SHORT).show();
        } else if (etIDCard.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    private void addPayee() {
        if (verify()) {
            // Given name first, then surname: etENName "Wei" and etENSex "Zhang" give engName "Wei
            // Zhang".
            String enName = etENName.getText().toString() + " " + etENSex.getText().toString();
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", Constan.DataCache.user.getId());
            param.put("acctName", etZCName.getText().toString());
            param.put("cardNo", etIDCard.getText().toString());
            // Fixed cardNoType value sent with every request from this screen.
            param.put("cardNoType", "1");
            param.put("engName", enName);
            // Shown just before the request; every branch of handleMessage dismisses it.
            loadDialog.show();
            UserOperate.addAccountuser(param, mHandler);
        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep a closed screen alive; a reply
     * that arrives after the activity is gone is dropped.
     */
    static class MHandler extends Handler {
        WeakReference<BindPayeeActivity> activity;

        public MHandler(BindPayeeActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activity.get() != null) {
                activity.get().handleMessage(message);
            }
        }
    }

    public void handleMessage(Message message) {
        if (message.what == 0) {//网络连接失败
            Toast.makeText(this, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
            loadDialog.dismiss();
        } else {
            String strResult = String.valueOf(message.obj);
            if (strResult != null && !strResult.equals("")) {
                Log.e(TAG, strResult);
                try {
                    JSONObject json = new JSONObject(strResult);
                    // On code "100000", the record from content.collectionAccountBasic replaces
                    // the shared cache before navigation, so BindMYDHActivity finds it and skips
                    // its own fetch. Any other code shows the server's message field.
                    if (json.getString("code").equals("100000")) {
                        String content = json.getString("content");
                        String collectionaccountbasic = new JSONObject(content).getString("collectionAccountBasic");
                        Constan.DataCache.collectionAccountBasic = JsonUtils.fromJson(collectionaccountbasic, CollectionAccountBasic.class);
                        nextController();
                    } else {
                        Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    loadDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                }
            } else {
                loadDialog.dismiss();
            }
        }
    }

    /**
     * The three checks are independent, but type can equal only one value, so at most one screen
     * opens. With a null or other type this screen stays open even though the cache was updated.
     */
    private void nextController() {
        if (type != null && type.equals("bank")) {
            Intent intent = new Intent(this, BindBankActivity.class);
            startActivity(intent);
            finish();
        }
        if (type != null && type.equals("mydh")) {
            Intent intent = new Intent(this, BindMYDHActivity.class);
            startActivity(intent);
            finish();
        }
        if (type != null && type.equals("alipay")) {
            Intent intent = new Intent(this, BindAlipayActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
