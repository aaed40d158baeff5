/*
 * Sends a verification code by SMS or email to the address it was given and runs a 60-second
 * countdown on the send label. It then submits the new password, its confirmation and the code
 * through UserOperate.newWithdrawPass. Replies come back on two static Handlers that hold the
 * activity weakly: SendHandler for code sending and MHandler for the password request. On a
 * success code, MHandler forwards the same type, zcje, txje, dzzh and accountid extras to
 * WithdrawTwoActivity and closes this screen.
 */
package com.elverio.ib.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.service.LoginOperate;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView number;
    private EditText code,etPassword,etAffirmPassword;
    private Button sure;
    private TextView pGetCode;
    private ImageView tvBack;
    /**
     * Created on the first send and reused for later sends.
     */
    private MyCount mc;
    private MHandler mHandler;
    private SendHandler sendHandler;
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_withdraw);
        inits();
    }

    private void inits() {
        mHandler = new MHandler(this);
        sendHandler = new SendHandler(this);
        // Compared with "phone" to choose SMS; any other value is treated as the email channel.
        type = getIntent().getStringExtra("typeF");

        tvBack = (ImageView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);

        number = (TextView) findViewById(R.id.number);
        code = (EditText) findViewById(R.id.code);
        
        etPassword = (EditText) this.findViewById(R.id.etPassword);
        etAffirmPassword = (EditText) this.findViewById(R.id.etAffirmPassword);

        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);

        pGetCode = (TextView) findViewById(R.id.pGetCode);
        pGetCode.setOnClickListener(this);
        // The text of this label is what getCode, sendEmail and set read as the phone number,
        // email address or key, so the value shown is the value sent.
        number.setText(getIntent().getStringExtra("number"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pGetCode:
                if(type.equals("phone")){
                    // While the countdown runs, the label reads a seconds count, so phone taps
                    // during those 60 s do nothing. A new SMS is allowed only from the initial
                    // label or the one set in onFinish.
                    if (pGetCode.getText().toString().equals("点击重新获取") || pGetCode.getText().toString().equals("获取验证码")) {
                        getCode();
                        startTime();
                    }
                }else{
                    // The email path does not check the label, so each tap sends an email and
                    // starts the timer.
                    sendEmail();
                    startTime();
                }

                break;
            case R.id.sure:
                set();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * Checks the code, then the password, then the confirmation, then that the two passwords
     * match. The first check that fails shows a toast and stops, and the request goes out only
     * when all four pass.
     */
    private void set() {
        if (code.getText().toString().equals("")) {
            Toast.makeText(SetWithdrawActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }else if(etPassword.getText().toString().equals("")){
        	Toast.makeText(SetWithdrawActivity.this, "请输入提现密码", Toast.LENGTH_SHORT).show();
            return;
        }else if(etAffirmPassword.getText().toString().equals("")){
        	Toast.makeText(SetWithdrawActivity.this, "请输入确认提现密码", Toast.LENGTH_SHORT).show();
            return;
        }else if(!etAffirmPassword.getText().toString().equals(etPassword.getText().toString())){
        	Toast.makeText(SetWithdrawActivity.this, "确认提现密码和提现密码必须一致", Toast.LENGTH_SHORT).show();
            return;
        }else {
            //设置新提现密码
            HashMap<String,String> params = new HashMap<>();
            params.put("password",etPassword.getText().toString());
            params.put("userid",Constan.DataCache.user.getId());
            // The displayed phone number or email address is sent as "key" alongside the code it
            // received.
            params.put("key",number.getText().toString());
            params.put("code",code.getText().toString());

            UserOperate.newWithdrawPass(params,mHandler);
        }
    }

    private void sendEmail(){
        HashMap<String,String> params = new HashMap<>();
        params.put("email",number.getText().toString());
        params.put("type","04");
        LoginOperate.sendEmail(params,sendHandler);
    }
    private void getCode() {
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",number.getText().toString());
        params.put("type","01");
        LoginOperate.sendMsg(params,sendHandler);
    }

    /**
     * Calling start() on the existing timer runs it again from the full 60 s.
     */
    private void startTime(){
        if (mc == null) {
            mc = (new MyCount(60000, 1000));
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
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 59,999 ms left shows as 59.
            pGetCode.setText(String.valueOf(millisUntilFinished/1000)+"秒");
        }
        @Override
        public void onFinish() {
            // Restores the exact text onClick checks for, which allows another SMS send.
            pGetCode.setText("点击重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to the views after the activity is
        // destroyed.
        stopTime();
    }

    /**
     * The weak reference lets a reply that arrives after the activity is gone be dropped silently.
     * what == 0 is handled as a network failure; anything else has obj parsed as JSON whose "code"
     * must equal "100000".
     */
    static class MHandler extends Handler{
        WeakReference<SetWithdrawActivity> activity;
        public MHandler(SetWithdrawActivity activity){
            this.activity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activity.get()!=null){
                if(msg.what==0){
                    Toast.makeText(activity.get(),"网络请求失败，请查看网络是否连接",Toast.LENGTH_SHORT).show();
                }else{
                    String bindResult = String.valueOf(msg.obj);
                    try {
                        JSONObject obj = new JSONObject(bindResult);
                        String code = obj.getString("code");
                        // Any other code, and any JSON error such as a missing "code" key, leads
                        // to the same failure toast.
                        if(!code.equals("100000")){
                            Toast.makeText(activity.get(),"设置失败",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(activity.get(),"设置成功",Toast.LENGTH_SHORT).show();

                            Constan.DataCache.user.setWithdrawPwd("123");
                            // The five extras this screen received are passed on, and finish()
                            // keeps the back button from returning here.
                            Intent i = new Intent(activity.get(), WithdrawTwoActivity.class);
                            i.putExtra("type", activity.get().getIntent().getStringExtra("type"));
                            i.putExtra("zcje", activity.get().getIntent().getStringExtra("zcje"));
                            i.putExtra("txje", activity.get().getIntent().getStringExtra("txje"));
                            i.putExtra("dzzh", activity.get().getIntent().getStringExtra("dzzh"));
                            i.putExtra("accountid", activity.get().getIntent().getStringExtra("accountid"));

                            activity.get().startActivity(i);
                            activity.get().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity.get(),"设置失败",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }
    }

    /**
     * Follows the same reply handling as MHandler, but only shows a toast. The success message
     * names SMS or email according to the activity's type.
     */
    static class SendHandler extends Handler {
        WeakReference<SetWithdrawActivity> activity;

        public SendHandler(SetWithdrawActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activity.get() != null) {
                if (msg.what == 0) {
                    Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    String codeResult = String.valueOf(msg.obj);
                    try {
                        JSONObject obj = new JSONObject(codeResult);
                        String code = obj.getString("code");
                        if (!code.equals("100000")) {
                            Toast.makeText(activity.get(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // type is read from the live activity because this handler is static.
                            if(activity.get().type.equals("phone")){
                                Toast.makeText(activity.get(), "验证码已发送，请查看手机短信", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(activity.get(), "验证码已发送，请查看邮箱", Toast.LENGTH_SHORT).show();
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
    /**
     * The BaseActivity hooks stay empty because inits(), called from onCreate, does all the setup.
     */
    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {

    }


}
