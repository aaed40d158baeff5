/*
 * Shows the status history of one account-opening request passed in by StatusActivity. inits reads
 * the request from the intent and queries its history on a background thread. MyHandler parses the
 * reply on the main thread, appends the entries to tasks and calls createView. createView turns
 * each entry's state code into a message and adds one row per entry through addView, with a larger
 * marker on the first row.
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
import com.elverio.ib.entity.Openaccount;
import com.elverio.ib.entity.TaskFlowing;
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

public class StatusOpenAcountActivity extends BaseActivity {
    ImageView backBtn;
    LinearLayout mView;
    LayoutInflater inflater;
    /**
     * Filled only by MyHandler; entries are appended in reply order and never cleared.
     */
    List<TaskFlowing> tasks;
    Openaccount openaccount;
    String openaccountId;
    CircularProgress progress;
    MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_open_acount);
        inits();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    private void inits() {
        progress = (CircularProgress) findViewById(R.id.pb_bar);
        if (getIntent() != null) {
            // Put by StatusActivity's first-page item click.
            openaccount = (Openaccount) getIntent().getSerializableExtra("openaccount");
            // Copied to a field so the background thread can build the URL from it.
            openaccountId = openaccount.getOpenaccountid();
            tasks = new ArrayList<TaskFlowing>();
            // Created on the main thread, so the reply is handled there after inits and onCreate
            // have returned.
            mHandler = new MyHandler(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    String msg;
                    try {
                        msg = HttpUtil.postByHttpClient(StatusOpenAcountActivity.this, "https://www.broker-portal.example/home/openaccount/app/queryStatusByOpenaccountID?openaccountId=" + openaccountId, nameValuePairs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Sent on as an empty reply, which MyHandler reports as a failure.
                        msg = "";
                    }
                    // what keeps its default of zero; MyHandler here ignores it.
                    Message message = Message.obtain();
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }
            }).start();
        }

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Assigned after the thread starts, but the reply can only be handled once this method
        // returns, so createView always finds mView and inflater set.
        mView = (LinearLayout) findViewById(R.id.ll_auto_view);
        inflater = LayoutInflater.from(this);
    }

    private void addView(String msg, String time, int position) {
        // Rows are appended to mView in list order, so the first entry of the reply is the top
        // row.
        View view = inflater.inflate(R.layout.item_status, null);
        mView.addView(view);
        TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
        msgView.setText(msg);
        TextView timeView = (TextView) view.findViewById(R.id.tv_time);
        timeView.setText(time);
        // The first entry gets a larger, highlighted marker.
        if (position == 0) {
            TextView radius = (TextView) view.findViewById(R.id.tv_radius);
            ViewGroup.LayoutParams params = radius.getLayoutParams();
            // Layout params are in pixels, so the marker is 50 by 50 pixels whatever the screen
            // density.
            params.height = 50;
            params.width = 50;
            radius.setBackgroundResource(R.drawable.radis_blue);
            radius.setLayoutParams(params);
        }

    }

    private void createView() {
        String msg = "";
        for (int i = 0; i < tasks.size(); i++) {
            TaskFlowing task = tasks.get(i);
            String dataStatus = task.getTaskTypeState().trim();
            // Checks use contains and run in this order. A trimmed state of "010" contains both
            // "01" and "10" and takes the first branch. "08" misses every earlier test and gets
            // the completion message.
            if (dataStatus.contains("01")) {
                msg = "已提交开户申请。";
            } else if (dataStatus.contains("02")) {
                msg = "开户资料初审成功。";
            } else if (dataStatus.contains("03")) {
                msg = "开户资料初审被驳回，请尽快完善资料重新提交。";
            } else if (dataStatus.contains("04")) {
                msg = "待审核。";
            } else if (dataStatus.contains("10")) {
                msg = "交易商资料审核中。";
            } else if (dataStatus.contains("08")) {
                msg = "代开户完成，您只需要完成以下两步操作，就能得到返佣。 \nstep1：登录交易商的官方网站，修改交易密码及其它重要信息；\nstep2：在手机上通过“我—>账户绑定”来绑定交易账号。";
            } else if (dataStatus.contains("06") ||
                    dataStatus.contains("07") ||
                    dataStatus.contains("09")) {
                msg = "开户审核未成功，如需帮助请联系客服人员（400-123-4567）。";
            } else {
                msg = "";
            }
            // A state that matches no code gets an empty message.
            addView(msg, getDate(task.getOperateTime()), i);
        }
    }

    /**
     * Takes milliseconds since the epoch and formats them as year-month-day hour:minute in the
     * device's default time zone.
     */
    private String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    static class MyHandler extends Handler {
        WeakReference<StatusOpenAcountActivity> reference;

        public MyHandler(StatusOpenAcountActivity activity) {
            reference = new WeakReference<StatusOpenAcountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            JSONObject jsonObject = null;
            if (reference.get() == null) {
                return;
            }
            // Hidden before parsing, so it also disappears on a failed or unreadable reply.
            reference.get().progress.setVisibility(View.GONE);
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Still null when parsing failed, which includes the empty reply sent after a failed
            // request.
            if (jsonObject == null) {
                Toast.makeText(reference.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                return;
            }
            if (jsonObject.optString("code").equals("200")) {
                String taskFlowingStr = null;
                try {
                    taskFlowingStr = jsonObject.getJSONObject("content").optString("taskFlowings");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Type listType = new TypeToken<List<TaskFlowing>>() {
                }.getType();
                List<TaskFlowing> taskFlowings = JsonUtils.fromJson(taskFlowingStr, listType);
                if (taskFlowings != null) {
                    for (TaskFlowing taskFlowing : taskFlowings) {
                        // Appended without clearing, so rows already in tasks stay.
                        reference.get().tasks.add(taskFlowing);
                    }
                }
                // No rows are built for an empty history, and the layout keeps whatever it had.
                if (reference.get().tasks != null && reference.get().tasks.size() > 0) {
                    reference.get().createView();
                }
            }
        }
    }

    /**
     * A clickable span that, when tapped, shows a short toast for the screen it was built with.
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
