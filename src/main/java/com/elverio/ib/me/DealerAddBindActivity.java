/*
 * Lets the user bind a trading account to a dealer, using the dealer list handed in by the caller.
 * inits turns the "dealers" extra into Dictionary entries for the picker popup and strips spaces
 * from the three input fields as they are typed. A tap on the bind button runs checkValue, then
 * posts the form on a background thread. The thread hands the raw reply string to MyHandler on the
 * main thread. On code "100000" MyHandler sets result 100 and finishes; on any other reply it
 * clears isLoading so the form can be sent again.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dictionary;
import com.elverio.ib.network.HttpPostOperate;
import com.elverio.ib.tools.Verify;
import com.elverio.ib.widget.CircularProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerAddBindActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView backBtn;
	TextView bindBtn,chooseDealerView;
	RelativeLayout chooseDealer;
	EditText khzhEt,khrEt,khyxEt;
	/**
	 * Filled once in inits from the "dealers" extra and handed to each new DealerPopWindow as its
	 * choices.
	 */
	List<Dictionary> dictionaries;
	/**
	 * dealerId is sent as the "dealerId" request parameter; dealerName is written into
	 * chooseDealerView, whose text must be non-empty for checkValue to pass.
	 */
	String dealerName,dealerId;
	DealerPopWindow dealerPopWindow;
	
	MyHandler mHandler;
	
	View mView;
	
	CircularProgress progress;
	
	/**
	 * Set just before the request thread starts and cleared by MyHandler on failure, so a second
	 * tap only shows a toast instead of sending a duplicate request.
	 */
	boolean isLoading=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mView=LayoutInflater.from(this).inflate(R.layout.activity_dealer_add_bind,null);//--保留根视图,作为弹出popupwindow窗口的父视图
		setContentView(mView);
		inits();
	}
	
	private void inits(){
		mHandler=new MyHandler(this);
		dictionaries=new ArrayList<Dictionary>();
		if(getIntent()!=null){
			ArrayList<String> deals=getIntent().getStringArrayListExtra("dealers");
			if(deals!=null&&deals.size()>0){
				for(String s:deals){
					// The bar is escaped because split takes a regex; "7|Gold" gives two parts and
					// is kept, while "7|A|B" (three parts) or "7|" (the trailing empty part is
					// dropped, so one part) are skipped.
					String[] content=s.split("\\|");
					if(content.length==2){
						Dictionary d1=new Dictionary();
						d1.setId(content[0]);
						d1.setName(content[1]);
						dictionaries.add(d1);
					}
				}
			}
		}
		progress=(CircularProgress)findViewById(R.id.pb_bar);
		progress.bringToFront();
		khzhEt=(EditText)findViewById(R.id.et_khzh);
		khrEt=(EditText)findViewById(R.id.et_khr);
		khyxEt=(EditText)findViewById(R.id.et_khyx);
		// Each watcher hands its own field to passSpace, so none of the three values can hold a
		// space when it is submitted.
		khzhEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				passSpace(s, khzhEt);
			}
		});
		khrEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				passSpace(s, khrEt);
			}
		});
		khyxEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				passSpace(s, khyxEt);
			}
		});
		chooseDealerView=(TextView)findViewById(R.id.tv_xzjys);
		chooseDealerView.setText(dealerName);
		chooseDealer=(RelativeLayout)findViewById(R.id.rl_xzjys);
		backBtn=(ImageView)findViewById(R.id.btn_back);
		bindBtn=(TextView)findViewById(R.id.btn_bind);
		chooseDealer.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
	}
	
	private void passSpace(Editable editable,EditText editText){
		String value=editable.toString();
		if(value.contains(" ")){
			// setText fires afterTextChanged again, but the new text has no space, so the second
			// pass changes nothing and the loop ends; the cursor is then moved to the end, because
			// setText would otherwise leave it at the start.
			editText.setText(value.replace(" ", ""));
			editText.setSelection(editText.getText().toString().length());
		}
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_xzjys:
			dealerPopWindow=new DealerPopWindow(DealerAddBindActivity.this, dictionaries);
			dealerPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);//从底部弹出popupwindow
			break;
		case R.id.btn_bind:
			// While a request is pending, isLoading stays true until MyHandler clears it on
			// failure; on success the screen closes instead.
			if(isLoading){
				Toast.makeText(this, "绑定中...", Toast.LENGTH_SHORT).show();
				return;
			}
			if(checkValue()){
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        // Toggles the soft keyboard, hiding it while the request runs when it is showing.
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				isLoading=true;
				progress.setVisibility(View.VISIBLE);
				// The request runs off the main thread, and its reply reaches the UI only through
				// mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> rawParams=new HashMap<String, String>();
						rawParams.put("userId", Constan.DataCache.user.getId());
							rawParams.put("dealerId",dealerId);
							// Values are trimmed the same way checkValue trimmed them when it
							// checked them.
							rawParams.put("acctNo", khzhEt.getText().toString().trim());
							rawParams.put("holderName", khrEt.getText().toString().trim());
							rawParams.put("holderEmail",khyxEt.getText().toString().trim());
						String msg="";
						try {
							msg=HttpPostOperate.sendPostRequest("https://www.rebate-portal.example/home/personapp/addtradeacctTask",rawParams);
						} catch (Exception e) {
							// On failure msg stays "", which MyHandler cannot parse as JSON, so
							// the user still gets the failure toast and the spinner is hidden.
							isLoading=false;
						}
						Message message=Message.obtain();
						message.obj=msg;
						mHandler.sendMessage(message);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in screen order and stop at the first failure: dealer, account, holder name
	 * (non-empty, then Verify.verifyEnOrCn), email (non-empty, then isEmail). The failing field
	 * gets focus and the keyboard, and true is returned only when every check passes.
	 */
	private boolean checkValue(){
		boolean isOk=false;
		if(chooseDealerView.getText().toString().length()<1){
			Toast.makeText(this, "请选择交易商！", Toast.LENGTH_SHORT).show();
		}else{
			String khzh=khzhEt.getText().toString().trim();
			if(khzh.length()<1){
				showSoft(khzhEt);
				Toast.makeText(this, "请输入开户账号！", Toast.LENGTH_SHORT).show();
			}else{
				String khr=khrEt.getText().toString().trim();
				if(khr.length()<1){
					showSoft(khrEt);
					Toast.makeText(this, "请输入开户人姓名！", Toast.LENGTH_SHORT).show();
				}else if(!Verify.verifyEnOrCn(khr)){
					showSoft(khrEt);
					Toast.makeText(this, "开户人只能由中文、英文字母组成！", Toast.LENGTH_SHORT).show();
				}else{
					String khyx=khyxEt.getText().toString().trim();
					if(khyx.length()<1){
						showSoft(khyxEt);
						Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
					}else if(!isEmail(khyx)){
						showSoft(khyxEt);
						Toast.makeText(this, "请输入正确的邮箱！", Toast.LENGTH_SHORT).show();
					}else{
						isOk=true;
					}
				}
			}
		}
		return isOk;
	}
	
	public static boolean isEmail(String email){
    	boolean flag;
        if(email==null||"".equals(email)){
        	flag=false;
        }else{
        	// matches() needs the whole string to fit: "a.b@c-d.com" passes as "a" ".b" "@" "c"
        	// "-d" ".com", while "a@b" fails because at least one dot-part must follow the domain.
        	Pattern p=Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        	Matcher m=p.matcher(email);
        	flag=m.matches();
        }
        return flag;
    }
	
	private void showSoft(EditText editText){
		editText.requestFocus();
		// Focus is requested before showSoftInput, which opens the keyboard for the focused field.
		editText.requestLayout();
		InputMethodManager inputManager =(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}
	
	/**
	 * Static with a WeakReference so a pending message does not keep a closed activity alive; the
	 * reply string arrives in msg.obj.
	 */
	private static class MyHandler extends Handler{
		WeakReference<DealerAddBindActivity> reference;
		
		public MyHandler(DealerAddBindActivity activity){
			reference=new WeakReference<DealerAddBindActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json=(String)msg.obj;
			JSONObject jsonObject=null;
			// The spinner is hidden before parsing, so it goes away whether the reply is valid
			// JSON or not.
			reference.get().progress.setVisibility(View.GONE);
			try {
				jsonObject=new JSONObject(json);
			} catch (JSONException e) {
				reference.get().isLoading=false;
				Toast.makeText(reference.get(), "添加失败", Toast.LENGTH_SHORT).show();
				return;
			}
			String code=jsonObject.optString("code");
			// "100000" is the only code counted as success; anything else shows the server's
			// "message" text.
			if(code!=null&&code.equals("100000")){
				Toast.makeText(reference.get(), "添加成功", Toast.LENGTH_SHORT).show();
				// Result code 100 is the value DealerBindManagerActivity.onActivityResult checks
				// before it reloads its list.
				reference.get().setResult(100);
				reference.get().finish();
			}else{
				reference.get().isLoading=false;
				Toast.makeText(reference.get(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
}
