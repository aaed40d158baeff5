/*
 * Shows the progress of one withdrawal as a vertical list of steps. inits reads the Withdrawal
 * from the intent and starts a worker thread that posts a request carrying its id. The raw reply
 * goes to MyHandler on the main thread, which hides the spinner and parses the JSON. On code "200"
 * it keeps the task flowings whose dataState is not "08" or "09", and createView then turns each
 * one into a row through addView. The handler reaches the activity only through a WeakReference,
 * so a reply that arrives after the activity is gone is dropped.
 */
package com.elverio.ib.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.entity.TaskFlowing;
import com.elverio.ib.entity.Withdrawal;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.CircularProgress;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 提现佣金流程
*/
public class StatusWithdrawActivity extends BaseActivity {
	
	ImageView backBtn;
	
	/**
	 * Container that addView appends rows to, one per kept task, in list order.
	 */
	LinearLayout mView;
	LayoutInflater inflater;
	
	/**
	 * Spinner shown while the request is in flight; MyHandler hides it on every reply that reaches
	 * a live activity.
	 */
	CircularProgress progress;
	String withdrawalId; //请求参数
	Withdrawal withdrawal;
	
	/**
	 * Filled only by MyHandler and read by createView; index 0 becomes the highlighted first row.
	 */
	List<TaskFlowing> tasks ; //数据  任务流，作为解析使用，
	
	
	@Override
	protected void findViews() {
	}
	@Override
	protected void init() {
	}
	@Override
	protected void setListeners() {
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_withdraw);
		inits();
	}
	
	private void inits(){
		progress = (CircularProgress) findViewById(R.id.pb_bar);
		if(getIntent() != null){
			withdrawal =  (Withdrawal) getIntent().getSerializableExtra("withdrawal");
			withdrawalId = withdrawal.getWithdrawalId();
			tasks = new ArrayList<TaskFlowing>();
			// Created on the main thread, so its messages run on the main looper; the worker
			// thread hands its result here and never touches views itself.
			mHandler = new MyHandler(this);
			// Network I/O is kept off the main thread; only the reply string crosses back through
			// mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The parameter list stays empty because the id is sent in the query string.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
					String res = null;
					try {
						res = HttpUtil.postByHttpClient(StatusWithdrawActivity.this, "https://portal.example/home/openaccount/app/queryStatusByOpenaccountID?openaccountId=" + withdrawalId, nameValuePairs);
					} catch (Exception e) {
						e.printStackTrace();
						// A request failure is sent on as an empty reply, which MyHandler reports.
						res = "";
					}
					// Message.obtain takes a message from the shared pool; obj carries the raw
					// reply text.
					Message message = Message.obtain();
					message.obj = res;
					mHandler.sendMessage(message);
				}
			}).start();
			
		}
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The reply is handled on the main thread only after onCreate returns, so mView and
		// inflater are set before createView needs them.
		mView = (LinearLayout) findViewById(R.id.ll_auto_view);
		inflater = LayoutInflater.from(this);
	}
	
	/**
	 * Inflates one item_status row, appends it to mView, and fills in the message and time; only
	 * position 0 gets an enlarged blue dot.
	 */
	private void addView(String msg, String time, int position){
		View view = inflater.inflate(R.layout.item_status, null);
		mView.addView(view);
		TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
		msgView.setText(msg);
		
		TextView timeView = (TextView) view.findViewById(R.id.tv_time);
		timeView.setText(time);
		
		if(position==0){
			TextView radius = (TextView) view.findViewById(R.id.tv_radius);
			 ViewGroup.LayoutParams p = radius.getLayoutParams();
			 // LayoutParams sizes are raw pixels, not dp.
			 p.height = 50; //设置高  
			 p.width = 50;  //设置宽
			 radius.setBackgroundResource(R.drawable.radis_blue);
			 radius.setLayoutParams(p);  
		}
	}
	
	
	
	MyHandler mHandler;
	
	/**
	 * Static, so it holds no implicit reference to the activity while a message waits in the
	 * queue.
	 */
	static class MyHandler extends Handler{
		WeakReference<StatusWithdrawActivity> reference;
		
		public MyHandler(StatusWithdrawActivity activity) {
			reference = new WeakReference<StatusWithdrawActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			JSONObject jsonObject = null;
			if (reference.get() == null) {
				return;
			}
			// Hidden before parsing, so the spinner also disappears when the reply cannot be
			// parsed.
			reference.get().progress.setVisibility(View.GONE);
			try {
				// An empty or non-JSON reply throws here; jsonObject then stays null and only the
				// toast is shown.
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(reference.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
			}
			// optString yields "" when code is missing, so any other code leaves the screen empty
			// with no message.
			if(jsonObject != null && jsonObject.optString("code").equals("200")){
				String taskFlowingStr = null;
				try {
					// optString returns the array's JSON text, which Gson then parses; if content
					// is missing, the exception is caught and taskFlowingStr stays null.
					taskFlowingStr = jsonObject.getJSONObject("content").optString("taskFlowings");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An anonymous TypeToken subclass keeps the generic List<TaskFlowing> type, which
				// erasure would otherwise lose.
				Type listType = new TypeToken<List<TaskFlowing>>() {}.getType();
				List<TaskFlowing> taskFlowings = JsonUtils.fromJson(taskFlowingStr, listType);
				for(TaskFlowing taskFlowing : taskFlowings){
					if(!taskFlowing.getDataState().equals("08") && !taskFlowing.getDataState().equals("09")){
						reference.get().tasks.add(taskFlowing);
					}
				}
				// Rows are built only when at least one entry survived the filter.
				if(reference.get().tasks !=null && reference.get().tasks.size() > 0 ){
					reference.get().createView();					
				}
			}
		}
	}
	
	
	/**
	 * 创建流程view
	 */
	private void createView(){
		// Each taskTypeState is trimmed, then mapped to a fixed label; for example "0027 " becomes
		// "0027" and shows 支付完成. An unknown code still adds a row, with an empty message and its
		// time.
		String msg ="";
		for (int i = 0; i < tasks.size(); i++) {
			TaskFlowing task = tasks.get(i);
			String dataStatus = task.getTaskTypeState().trim();
			
			if(dataStatus.equals("0026")){
				msg = "提现申请已提交，待审核。";
			}else if(dataStatus.equals("0027")){
				msg = "支付完成。";
			}else if(dataStatus.equals("0028")){
				msg = "已到账";
			}else if(dataStatus.equals("0029")){
				msg = "任务处理中。";
			}else if(dataStatus.equals("0030")){
				msg = "任务完成";
			}else if(dataStatus.equals("0031")){
				msg = "待支付";
			}else if(dataStatus.equals("0032")){
				msg = "支付成功";
			}else if(dataStatus.equals("0033")){
				msg = "支付失败";
			}else if(dataStatus.equals("0034")){
				msg = "审核通过";
			}else if(dataStatus.equals("0022")){
				msg = "审核驳回";
			}else{
				msg = "";
			}
			
			// The index is passed so that addView highlights only the first row.
			addView(msg, getDate(task.getOperateTime()), i);
		}
	}
	
	/**
	 * Formats epoch milliseconds in the device's default time zone; the locale affects only the
	 * symbols used. A new formatter is built on each call, so no instance is shared.
	 */
	private String getDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date(time));
	}
	
	
	/**
	 * Clickable span that shows a short toast on tap, using the StatusOpenAcountActivity it was
	 * given as the Context.
	 */
	private static class MyURLSpan extends ClickableSpan {
		
		StatusOpenAcountActivity activity;
		public MyURLSpan(StatusOpenAcountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(activity, "开户详情", Toast.LENGTH_SHORT).show();
		}
	}

}
