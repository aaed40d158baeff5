/*
 * Feedback form: takes a contact and a message, checks them, and posts them through
 * UserOperate.feedBack. The reply returns on MHandler, which holds the activity weakly, toasts the
 * outcome and closes the screen on success. The cancel icon closes the screen without sending.
 */
package com.elverio.ib.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "IdeaActivity";
	private ImageView tvCancel;
	private TextView tvSend;
	private EditText etAccNo;
	private EditText etContent;

	private MHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		// The no-title feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_idea);
		mHandler = new MHandler(this);
		tvCancel = (ImageView) findViewById(R.id.tvCancel);tvCancel.setOnClickListener(this);
		tvSend = (TextView)findViewById(R.id.tvSend); tvSend.setOnClickListener(this);
		etAccNo = (EditText)findViewById(R.id.etAccNo);
		etContent = (EditText)findViewById(R.id.etContent);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tvCancel:
				finish();
				break;
			case R.id.tvSend:
				send();
				break;
			default:
				break;
		}
	}
	/**
	 * Checks run in order: empty contact, empty content, then content over 100 characters. For
	 * example, a 101-character message with a contact filled in gets the length toast and nothing
	 * is sent.
	 */
	private void send(){
		if(etAccNo.getText().toString().length() == 0){
			showTextToast("请输入联系方式");
		}else if(etContent.getText().toString().length() == 0){
			showTextToast("请输入意见反馈内容");
		}else if(etContent.getText().toString().length() > 100){
			showTextToast("意见反馈内容不能超过100字");
		}else{
			HashMap<String, String> params;
			params=new HashMap<>();
			// The request carries only the "content" and "contact" keys.
			params.put("content", etContent.getText().toString());
			params.put("contact", etAccNo.getText().toString());
			UserOperate.feedBack(params, mHandler);
		}
	}
	static class MHandler extends Handler{
		/**
		 * The weak reference lets a closed activity be collected, and late replies are then
		 * dropped.
		 */
		WeakReference<IdeaActivity> activity;
		public MHandler(IdeaActivity activity){
			this.activity = new WeakReference<IdeaActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.get()!=null){
				// A what of 0 means the request failed to go out; otherwise obj holds the reply
				// body.
				if(msg.what==0){
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				} else{
					String strResult = String.valueOf(msg.obj);
					// A non-empty body is logged under TAG before parsing. Only a "code" of 100000
					// shows the success toast and finishes. A malformed body only prints a stack
					// trace and shows no toast.
					if(strResult!=null&&!strResult.equals("")){
						Log.e(TAG, strResult);
						try {
							JSONObject json=new JSONObject(strResult);
							if(json.getString("code").equals("100000")){
								Toast.makeText(activity.get(), "提交成功", Toast.LENGTH_SHORT).show();
								activity.get().finish();
							}else{
								Toast.makeText(activity.get(), "提交失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}
			}
		}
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
	
	
}
