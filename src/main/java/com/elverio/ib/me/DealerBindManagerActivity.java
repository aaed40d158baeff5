/*
 * Shows the user's trade accounts on two ViewPager tabs, one with the bound accounts and one with
 * all account tasks, and opens DealerAddBindActivity to add a binding. Loading runs as a chain of
 * background requests, each posting its raw reply to MyHandler with a what code. The dealer list
 * (0) starts the bound-account request (1), whose success starts the all-tasks request (2). Only
 * case 2 hides the spinner, unless a reply fails to parse. A bind that comes back with result 100
 * re-runs only the last step, on the second tab.
 */
package com.elverio.ib.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.TradeAcctTask;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.CircularProgress;
import com.elverio.ib.widget.WheelMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerBindManagerActivity extends BaseActivity implements View.OnClickListener{
	
	ViewPager pager;
	StatusPagerAdapter adapter;
	View khView,txView;
	TextView khjd;
	TextView khjdLine;
	TextView txjd,bindBtn;
	TextView txjdLine;
	ListView khListView;
    ListView txListView;
    
    List<TradeAcctTask> bindTasks;//绑定成功的交易商
    List<TradeAcctTask> allTasks;//所有交易商
    List<Dealer> dealers; //获取所有交易商
    TradeAccTaskAdapter mBindAdapter;
    TradeAccTaskAdapter mAllAdapter;
    
    MyHandler handler;
    
    /**
     * Shared by both adapters together with options, which sets the stub, empty and error images
     * and caches images in memory and on disk.
     */
    ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	/**
	 * Sent as strings, "1" and "500", with every all-tasks request; neither value is changed
	 * anywhere in this class.
	 */
	int page=1;
	int rows=500;
	WheelMain wheelMain;
	
	ImageView backBtn;
	
	Dialog dialog;
	
	CircularProgress progress;
	
	RelativeLayout loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_bind_manager);
		inits();
	}
	
	private void inits(){
		progress=(CircularProgress)findViewById(R.id.pb_bar);
		progress.bringToFront();
		bindBtn=(TextView)findViewById(R.id.tv_bind);
		bindBtn.setOnClickListener(this);
		initViewPage();
		handler=new MyHandler(this);
		options=new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).cacheInMemory(true).
				cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		dealers=new ArrayList<Dealer>();
		khListView = (ListView) khView.findViewById(R.id.lv_status);
        txListView = (ListView) txView.findViewById(R.id.lv_status);
        bindTasks=new ArrayList<TradeAcctTask>();
        allTasks=new ArrayList<TradeAcctTask>();
        // Each adapter wraps one list and reads it in place, so the handler changes these lists
        // and then calls notifyDataSetChanged.
        mBindAdapter=new TradeAccTaskAdapter(this,bindTasks,imageLoader,options);
        mAllAdapter=new TradeAccTaskAdapter(this, allTasks,imageLoader,options);
        khListView.setAdapter(mBindAdapter);
        txListView.setAdapter(mAllAdapter);
        backBtn=(ImageView)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //获取全部交易商
        new Thread(new Runnable() {
  			@Override
  			public void run() {
  				// The dealer-list request sends no parameters; its reply is handled as what 0.
  				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
  				String msg;
  				try {
  					msg=HttpUtil.postByHttpClient(DealerBindManagerActivity.this,"https://www.rebate-portal.example/home/openaccount/app/queryDealerList", nameValuePairs);
  				} catch (Exception e) {
					e.printStackTrace();
					// On failure an empty reply is posted, which MyHandler reports; the chain stops.
					msg="";
				}
  				Message message=Message.obtain();
  				message.obj=msg;
  				message.what=0;
  				handler.sendMessage(message);
  			}
  		}).start();
	}
	
	
	//获取绑定成功的交易商列表
	private void initData(){
		// Started only from handler case 0, once the dealer list has come back with code "200".
		new Thread(new MyBindThread()).start();
	}
	
	//获取所有交易商
	private void initAllData(){
		// An empty status makes MyHasBindThread post what 2, so the reply fills allTasks.
		new Thread(new MyHasBindThread("")).start();
	}
	
	private void initViewPage(){
		pager = (ViewPager) findViewById(R.id.pg_status);
		khjd = (TextView) findViewById(R.id.tv_khjd);
		khjd.setOnClickListener(this);
		khjdLine = (TextView) findViewById(R.id.tv_kh_line);
		txjd = (TextView) findViewById(R.id.tv_txjd);
		txjd.setOnClickListener(this);
		txjdLine = (TextView) findViewById(R.id.tv_tx_line);

		LayoutInflater inflater = LayoutInflater.from(this);
		khView = inflater.inflate(R.layout.item_status_view, null);
		txView = inflater.inflate(R.layout.item_status_view, null);
		
		List<View> views = new ArrayList<View>();
		views.add(khView);
		views.add(txView);

		adapter = new StatusPagerAdapter(views, DealerBindManagerActivity.this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					khjd.setTextColor(getResources().getColor(R.color.white));
					txjd.setTextColor(Color.parseColor("#f1c4c2"));
					khjdLine.setVisibility(View.VISIBLE);
					txjdLine.setVisibility(View.GONE);
					break;
				case 1:
					khjd.setTextColor(Color.parseColor("#f1c4c2"));
					txjd.setTextColor(getResources().getColor(R.color.white));
					khjdLine.setVisibility(View.GONE);
					txjdLine.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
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
		case R.id.tv_khjd:
			pager.setCurrentItem(0);
			break;
		case R.id.tv_txjd:
			pager.setCurrentItem(1);
			break;
		case R.id.tv_bind:
			// Until a dealer list with code "200" and at least one entry has loaded, the bind
			// button does nothing.
			if(dealers.size()<1)
				return;
			Intent intent=new Intent(this,DealerAddBindActivity.class);
			intent.putStringArrayListExtra("dealers", getDealers());
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Encodes each dealer as "id|name", the format DealerAddBindActivity splits back apart; a name
	 * that itself contains "|" gives three parts there and that dealer is skipped.
	 */
	private ArrayList<String> getDealers(){
		ArrayList<String> deals=new ArrayList<String>();
		for(Dealer dealer:dealers){
			deals.add(dealer.getDealerId()+"|"+dealer.getName());
		}
		return deals;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the result DealerAddBindActivity sets after a successful bind; requestCode is not
		// checked. Only the all-tasks list is reloaded, and the second tab is shown to display it.
		if(resultCode==100){
			progress.setVisibility(View.VISIBLE);
			progress.bringToFront();
			pager.setCurrentItem(1);
			initAllData();
		}
	}
	
	/**
	 * Fetches the user's bound trade accounts and posts the reply as what 1.
	 */
	private class MyBindThread implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userid", Constan.DataCache.user.getId()));
			String msg;
			try {
				msg=HttpUtil.postByHttpClient(DealerBindManagerActivity.this,"https://www.rebate-portal.example/home/personapp/gettradeacct", nameValuePairs);
			} catch (Exception e1) {
				e1.printStackTrace();
				msg="";
			}
			Message message=Message.obtain();
			message.obj=msg;
			message.what=1;
			handler.sendMessage(message);
		}
	}
	
	//获取所有交易商
	private class MyHasBindThread implements Runnable{
		
		/**
		 * Picks the handler case: empty posts what 2 (fills allTasks), non-empty posts what 1
		 * (handled as a bound-accounts reply).
		 */
		private String status="";

		public MyHasBindThread(String status){
			this.status=status;
		}
		
		@Override
		public void run() {
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userid", Constan.DataCache.user.getId()));
			nameValuePairs.add(new BasicNameValuePair("status", status));
			nameValuePairs.add(new BasicNameValuePair("page", page+""));
			nameValuePairs.add(new BasicNameValuePair("rows", rows+""));
			String msg;
			try {
				msg=HttpUtil.postByHttpClient(DealerBindManagerActivity.this,"https://www.rebate-portal.example/home/personapp/gettradeacctTask", nameValuePairs);
			} catch (Exception e1) {
				e1.printStackTrace();
				msg="";
			}
			Message message=Message.obtain();
			message.obj=msg;
			if(status!=null&&status.length()>0)
				message.what=1;
			else
				message.what=2;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * The weak reference is checked once before parsing, so replies that arrive after the activity
	 * is gone are dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<DealerBindManagerActivity> reference;
		public MyHandler(DealerBindManagerActivity activity){
			reference=new WeakReference<DealerBindManagerActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject=null;
			String json=(String)msg.obj;
			if(reference.get()==null)
				return;
			try {
				jsonObject= new JSONObject(json);
			} catch (JSONException e1) {
				// A failed request (an empty reply) or a reply that is not valid JSON stops the
				// chain: the spinner is hidden and the failure shown.
				reference.get().progress.setVisibility(View.GONE);
				Toast.makeText(reference.get(), "加载数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			String code=jsonObject.optString("code");
			switch (msg.what) {
			case 0:
				// The dealer step counts "200" as success, while the two account steps expect
				// "100000"; any other code ends the chain with no further request.
				if(code.equals("200")){
					String dealerStr=null;
					try {
						dealerStr=jsonObject.getJSONObject("content").optString("dealers");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					java.lang.reflect.Type listType = new TypeToken<List<Dealer>>(){}.getType();
					List<Dealer> dealers=JsonUtils.fromJson(dealerStr, listType);
					// An empty or unparsable dealer list keeps the previous dealers, and the chain
					// still moves on to the bound accounts.
					if(dealers!=null&&dealers.size()>0){
						reference.get().dealers.clear();
						for(Dealer dealer:dealers)
							reference.get().dealers.add(dealer);
					}
					reference.get().initData();
				}
				break;
			case 1:
				if(code.equals("100000")){
					String taskStr=null;
					try {
						taskStr=jsonObject.getJSONObject("content").optString("TradeAcct");
					} catch (JSONException e) {
						// On this error taskStr stays null and is still handed to JsonUtils.
						Toast.makeText(reference.get(), "加载数据失败", Toast.LENGTH_SHORT).show();
					}
					java.lang.reflect.Type listType = new TypeToken<List<TradeAcctTask>>(){}.getType();
					List<TradeAcctTask> tasks=JsonUtils.fromJson(taskStr, listType);
					// bindTasks is appended to, not cleared; it is filled only along the chain
					// started in inits.
					if(tasks!=null&&tasks.size()>0){
						for(TradeAcctTask task:tasks)
							reference.get().bindTasks.add(task);
					}
					// The bound list is drawn with account numbers shown, and the full list in
					// case 2 without them.
					reference.get().mBindAdapter.setShowAcctNo(true);
					reference.get().mBindAdapter.notifyDataSetChanged();
					// Runs only after a "100000" reply, so a failed bound-account step leaves the
					// full list unloaded.
					reference.get().initAllData();
				}
				break;
			case 2:
				// This is the last step of the chain, so the spinner is hidden here whatever the
				// code.
				reference.get().progress.setVisibility(View.GONE);
				if(code.equals("100000")){
					String taskStr=null;
					try {
						taskStr=jsonObject.getJSONObject("content").optString("TradeAcctTask");
					} catch (JSONException e) {
						Toast.makeText(reference.get(), "加载数据失败", Toast.LENGTH_SHORT).show();
					}
					java.lang.reflect.Type listType = new TypeToken<List<TradeAcctTask>>(){}.getType();
					List<TradeAcctTask> allTask=JsonUtils.fromJson(taskStr, listType);
					if(allTask!=null&&allTask.size()>0){
						// Replaced only when the new list has at least one entry; an empty reply
						// keeps the old rows on screen.
						reference.get().allTasks.clear();
						for(TradeAcctTask task:allTask)
							reference.get().allTasks.add(task);
					}
					reference.get().mAllAdapter.setShowAcctNo(false);
					reference.get().mAllAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}	
}
