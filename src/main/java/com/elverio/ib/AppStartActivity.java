/*
 * Splash screen that starts a background POST for the dealer list and lookup dictionaries, and
 * routes the user onward after 800 ms. A worker thread passes the raw response string to the
 * main-thread handler. The handler parses it, refills the static lists in Constan.Dictionary and
 * replaces Constan.DataCache.dealers. Routing depends on the "isFirstTime" value in the
 * "ISFIRSTUSE" preferences: a non-empty value opens MainActivity, anything else opens
 * ViewpagerActivity. The fetch and the navigation are not ordered, so the next screen can open
 * before the caches are filled.
 */
package com.elverio.ib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.entity.Dealerfundtype;
import com.elverio.ib.entity.Dealerworkyear;
import com.elverio.ib.entity.Employmenttype;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends Activity{
	private SharedPreferencesHelper sp;
	
	/**
	 * Holds the raw "isFirstTime" preference, read once in onCreate; null or empty means the intro
	 * pager was never completed.
	 */
	private String isFirstStart;
	
	/**
	 * The handler is created on the main thread, so handleMessage runs there. It receives the
	 * response string from loadConstan's worker in msg.obj; a body that is not valid JSON is
	 * logged and dropped, and the caches stay as they were.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String json = (String) msg.obj;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			String code = jsonObject.optString("code");
			
			// Only code "200" touches the caches; optString yields "" when the key is missing, so
			// that case also leaves them unchanged.
			if (code.equals("200")) {
				String dealerStr = null;
				try {
					JSONObject contentObject = jsonObject.getJSONObject("content");
					dealerStr = contentObject.optString("dealers");
					String dealerFundStr = contentObject.optString("funds");
					String dealerWorkyearStr = contentObject.optString("workeryears");
					String dealerEmploymentStr = contentObject.optString("employmenttypes");
					String dealerDicStr = contentObject.optString("dealerdic");
					
					// The lists are cleared before refilling so that repeated starts don't pile up
					// duplicates; if parsing throws partway, the lists not yet refilled stay
					// empty.
					Constan.Dictionary.dealerfundtypes.clear();
					Constan.Dictionary.dealerworkyears.clear();
					Constan.Dictionary.employmenttypes.clear();
					Constan.Dictionary.dealerdics.clear();
					
					List<Dealerfundtype> dealerfundtypes = JsonUtils.fromJson(dealerFundStr, new TypeToken<List<Dealerfundtype>>() {}.getType());
					Constan.Dictionary.dealerfundtypes.addAll(dealerfundtypes);
					
					List<Dealerworkyear> dealerworkyears = JsonUtils.fromJson(dealerWorkyearStr, new TypeToken<List<Dealerworkyear>>() {}.getType());
					Constan.Dictionary.dealerworkyears.addAll(dealerworkyears);
					
					List<Employmenttype> employmenttypes = JsonUtils.fromJson(dealerEmploymentStr, new TypeToken<List<Employmenttype>>() {}.getType());
					Constan.Dictionary.employmenttypes.addAll(employmenttypes);
					
					List<Dealerdic> dealerdics = JsonUtils.fromJson(dealerDicStr, new TypeToken<List<Dealerdic>>() {}.getType());
					Constan.Dictionary.dealerdics.addAll(dealerdics);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Type type = new TypeToken<List<Dealer>>() {}.getType();
				List<Dealer> resultList = JsonUtils.fromJson(dealerStr, type);// 这里很简单的实现了Json转对象
				// Replaces the cached dealer list as a whole rather than merging into it.
				Constan.DataCache.dealers = resultList;
				
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_app_start);
        
        sp = new SharedPreferencesHelper(this, "ISFIRSTUSE");
        
        isFirstStart = sp.getStringValue("isFirstTime");
        
        loadConstan();
        
        // Navigation fires 800 ms after creation whether or not the fetch has returned; finish()
        // in both branches keeps the splash off the back stack.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFirstStart!=null&&isFirstStart.length()>=1) {
					Intent intent = new Intent(AppStartActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(AppStartActivity.this,ViewpagerActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 800);
	}
	
	/**
	 * The POST runs on its own thread and never on the UI thread. If it throws, the exception is
	 * logged and no message is sent, so the handler never runs.
	 */
	private void loadConstan(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				String url = "https://www.brokerapp.example/home/openaccount/app/queryDealerList";
				String json;
				try {
					json = HttpUtil.postByHttpClient(AppStartActivity.this, url, params);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Message msg = Message.obtain();
				msg.obj = json;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
