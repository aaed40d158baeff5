/*
 * Shows the logged-in user's money-flow history for a chosen date. loadData first runs with
 * today's date when the screen opens. After that, the date picker dialog calls it with the picked
 * time. Each call shows a progress dialog and sends the user id and time to
 * UserOperate.getAmountflowing, and the reply comes back to MHandler. MHandler parses the
 * "content" → "AmountFlowing" list into MoneyFlowingHistory items and hands them to the adapter,
 * along with the shared imageLoader and options. The progress dialog is dismissed on every reply
 * path.
 */
package com.elverio.ib.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.MoneyFlowingHistory;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.DateTime;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.ScreenInfo;
import com.elverio.ib.widget.WheelMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

	private ImageView btn_back;
	private ListView lvAccountInfo;
	private AccountInfoAdapter accountInfoAdapter;
	private WheelMain wheelMain;
	private TextView tv_times;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private MHandler mHandler;
	private ProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载，请稍候");
		loadDialog.setCanceledOnTouchOutside(false);
		mHandler = new MHandler(this);
		tv_times = (TextView) findViewById(R.id.tv_times);
		tv_times.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View timepickerview = LayoutInflater.from(
						AccountInfoActivity.this).inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(AccountInfoActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, and it is passed to initDateTimePicker unchanged.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AccountInfoActivity.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The label shows only the year and month, while the
										// request uses the full value from getTime.
										tv_times.setText(wheelMain.getYear()
												+ "-" + wheelMain.getMonth());
										loadData(wheelMain.getTime());
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lvAccountInfo = (ListView) findViewById(R.id.lvAccountInfo);
		accountInfoAdapter = new AccountInfoAdapter(this);
		lvAccountInfo.setAdapter(accountInfoAdapter);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adds 1 because Calendar.MONTH is zero-based. For example, index 2 is shown as 3, with no
		// zero padding.
		tv_times.setText(Calendar.getInstance().get(Calendar.YEAR) + "-"
				+ String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1));
		// An empty string tells loadData to use today's date.
		loadData("");
	}

	private void loadData(String time) {
		Calendar cal = Calendar.getInstance();
		String strTime;
		if (time.equals("")) {
			// With no picked time, today is sent in yyyy-MM-dd form.
			strTime = DateTime.ConvertToString(cal, "yyyy-MM-dd");
		} else {
			strTime = time;
		}
		// Shown before the request is sent. Every branch of MHandler dismisses it, including
		// network and JSON failures.
		loadDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// Requires a user to be cached in Constan.DataCache before this screen opens.
		params.put("userid", Constan.DataCache.user.getId());
		params.put("time", strTime);
		UserOperate.getAmountflowing(params, mHandler);
		// options is built after the request is sent, yet it is ready before the reply is used.
		// MHandler was created on the main thread, so its message cannot run until this method
		// returns.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
	 * Holds the screen weakly, so a late reply neither keeps it alive nor touches it once it has
	 * been collected.
	 */
	static class MHandler extends Handler {

		WeakReference<AccountInfoActivity> activity = null;

		public MHandler(AccountInfoActivity activity) {
			this.activity = new WeakReference<AccountInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply for a screen that has been collected is dropped.
			if (activity.get() == null) {
				return;
			}
			if (msg.what == 0) {
				// 网络请求失败
				activity.get().loadDialog.dismiss();
				Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
						Toast.LENGTH_SHORT).show();
			} else {
				String strResult = String.valueOf(msg.obj);
				// Logs the raw reply text before it is parsed.
				Log.e("------------", strResult);
				try {
					JSONObject json = new JSONObject(strResult);
					String code = json.getString("code");
					// Dismissed before the code is checked, so the dialog closes on both success
					// and failure.
					activity.get().loadDialog.dismiss();
					if (code.equals("100000")) {
						// getString returns the text form of "content", which is then parsed again
						// as its own JSON object.
						String content = json.getString("content");
						JSONObject j = new JSONObject(content);
						String amountFlowing = j.getString("AmountFlowing");
						// The anonymous TypeToken subclass keeps the generic
						// List<MoneyFlowingHistory> type available at runtime for deserialising.
						Type listType = new TypeToken<List<MoneyFlowingHistory>>() {}.getType();
						List<MoneyFlowingHistory> amountFlowingList = JsonUtils.fromJson(amountFlowing, listType);
						activity.get().accountInfoAdapter.setData(amountFlowingList,activity.get().imageLoader, activity.get().options);
						// Redraws the list with the newly set rows.
						activity.get().accountInfoAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(activity.get(), "获取列表失败", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON also closes the dialog and is reported to the user with the
					// network-failure text.
					activity.get().loadDialog.dismiss();
					Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
