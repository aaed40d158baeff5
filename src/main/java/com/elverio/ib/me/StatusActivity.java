/*
 * Shows two swipeable lists for the signed-in user, with account-opening requests on the first
 * page and withdrawals on the second, and opens a detail screen for a tapped row. On start, a
 * background thread posts the account query reply to MyHandler. MyHandler fills the shared tasks
 * list and always starts the withdrawal query through loadWithdraw, so the two loads run one after
 * the other. WithdrawHandler receives the withdrawal reply, hides the spinner and hands the parsed
 * list to withdrawAdapter. Both handlers reach the screen only through a weak reference. On the
 * second page a date label lets the user pick a date and reload the withdrawals.
 */
package com.elverio.ib.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Openaccount;
import com.elverio.ib.entity.TimeEntity;
import com.elverio.ib.entity.Withdrawal;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.DateTime;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.CircularProgress;
import com.elverio.ib.widget.ScreenInfo;
import com.elverio.ib.widget.WheelMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends BaseActivity implements View.OnClickListener {
    ImageView backBtn;
    ViewPager pager;
    TextView khjd, khjdLine;
    TextView txjd, txjdLine;

    ListView khListView, txListView;
    View khView, txView;

    List<View> views;
    StatusPagerAdapter adapter;
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backs khAdapter and the first page's item clicks. MyHandler refills this same list in place,
     * so a row position in khListView is an index into it.
     */
    List<Openaccount> tasks;
    /**
     * Stays null until a withdrawal reply with code 100000 is parsed. It is then the list handed
     * to withdrawAdapter and read by the second page's item clicks.
     */
    List<Withdrawal> withdrawalList;

    /**
     * Both handlers are created in inits on the main thread, so their handleMessage runs there and
     * may touch views.
     */
    MyHandler handler;
    WithdrawHandler withdrawHandler;
    OpenaccountAdapter khAdapter;
    WithdrawAdapter withdrawAdapter;

    CircularProgress progress;
    TextView tv_Time;

    WheelMain wheelMain;
    Dialog dialog;
    List<TimeEntity> listTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        // All setup happens here, because the init, findViews and setListeners overrides below are
        // empty.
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

    /**
     * Order matters: initViewPage creates khView, txView and withdrawAdapter, which the lines that
     * follow use. The handlers must also exist before the query thread starts.
     */
    private void inits() {
        progress = (CircularProgress) findViewById(R.id.pb_bar);

        tv_Time = (TextView) findViewById(R.id.tv_times);
        tv_Time.setOnClickListener(this);
        tv_Time.setVisibility(View.GONE);
        // Calendar.MONTH counts from zero, hence the +1; in March it returns 2 and the label ends
        // in "-3", with no zero padding.
        tv_Time.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "-"
                + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1));

        initViewPage();
        withdrawHandler = new WithdrawHandler(this);
        // Must be assigned before the thread below starts, because that thread sends its reply
        // through this field.
        handler = new MyHandler(this);

        // Rows show a stub image while loading and fixed images for an empty URI or a failed load.
        // Images are cached in memory and on disc, and RGB_565 stores 2 bytes per pixel instead of
        // 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub).showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Both pages inflate the same layout, so the same id looked up in each page view returns
        // that page's own list.
        khListView = (ListView) khView.findViewById(R.id.lv_status);
        txListView = (ListView) txView.findViewById(R.id.lv_status);

        tasks = new ArrayList<Openaccount>();
        khAdapter = new OpenaccountAdapter(this, tasks, imageLoader, options);
        khListView.setAdapter(khAdapter);

        // withdrawAdapter was built in initViewPage. It starts empty until WithdrawHandler calls
        // setData.
        txListView.setAdapter(withdrawAdapter);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        khListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StatusActivity.this, StatusOpenAcountActivity.class);
                // Read back with getSerializableExtra in StatusOpenAcountActivity.
                intent.putExtra("openaccount", tasks.get(position));
                startActivity(intent);
            }
        });

        txListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StatusActivity.this, StatusWithdrawActivity.class);
                intent.putExtra("withdrawal", withdrawalList.get(position));
                startActivity(intent);
            }
        });

        // The request runs off the main thread. If it throws, an empty reply is sent, which
        // MyHandler reports as a failure before it starts the withdrawal query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                String msg;
                try {
                    // The user id goes in the query string and the form list is empty.
                    // Constan.DataCache.user must already be set.
                    msg = HttpUtil.postByHttpClient(StatusActivity.this, "https://www.broker-portal.example/home/openaccount/app/queryOpenaccountByUserID?userId=" + Constan.DataCache.user.getId(), nameValuePairs);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "";
                }
                Message message = Message.obtain();
                message.obj = msg;
                // MyHandler acts only on what 1, apart from its parse-failure path.
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void initViewPage() {
        pager = (ViewPager) findViewById(R.id.pg_status);
        khjd = (TextView) findViewById(R.id.tv_khjd);
        khjd.setOnClickListener(this);
        khjdLine = (TextView) findViewById(R.id.tv_kh_line);
        txjd = (TextView) findViewById(R.id.tv_txjd);
        txjd.setOnClickListener(this);
        txjdLine = (TextView) findViewById(R.id.tv_tx_line);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the pager adapter gets them through the views list.
        khView = inflater.inflate(R.layout.item_status_view, null);
        txView = inflater.inflate(R.layout.item_status_view, null);

        views = new ArrayList<View>();
        views.add(khView);
        views.add(txView);
        withdrawAdapter = new WithdrawAdapter(this);
        adapter = new StatusPagerAdapter(views, this);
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
            public void onPageSelected(int position) {
                // Page 0 is the account list and page 1 the withdrawal list. Only page 1 shows the
                // date label, and the selected tab gets the white colour and its underline.
                switch (position) {
                    case 0:
                        tv_Time.setVisibility(View.GONE);
                        khjd.setTextColor(getResources().getColor(R.color.white));
                        txjd.setTextColor(getResources().getColor(R.color.white_t));
                        khjdLine.setVisibility(View.VISIBLE);
                        txjdLine.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_Time.setVisibility(View.VISIBLE);
                        khjd.setTextColor(getResources().getColor(R.color.white_t));
                        txjd.setTextColor(getResources().getColor(R.color.white));
                        khjdLine.setVisibility(View.GONE);
                        txjdLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    // An empty time means today's date.
    private void loadWithdraw(String time) {
        Calendar cal = Calendar.getInstance();
        String strTime = time;
        if (time.equals("")) {
            // Formats today as a four-digit year, two-digit month and two-digit day separated by
            // dashes. Callers pass a non-null string, since equals is called on it.
            strTime = DateTime.ConvertToString(cal, "yyyy-MM-dd");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", Constan.DataCache.user.getId());
        params.put("time", strTime);
        // The reply is delivered to withdrawHandler, whose case 1 parses a result and case 0 shows
        // a failure toast.
        UserOperate.getcreatePayment(params, withdrawHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The date label is visible only on the withdrawal page, so this picker only reloads
            // withdrawals.
            case R.id.tv_times:
                LayoutInflater inflater = LayoutInflater.from(this);
                View timepickerview = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Opens on today; the zero-based month is passed unchanged.
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label shows only the picked year and month, while
                                // loadWithdraw gets the full value from getTime.
                                tv_Time.setText(String.valueOf(wheelMain.getYear()) + "-" + String.valueOf(wheelMain.getMonth()));
                                loadWithdraw(wheelMain.getTime());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_khjd:
                pager.setCurrentItem(0);
                break;
            case R.id.tv_txjd:
                pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a finished screen
     * alive.
     */
    static class WithdrawHandler extends Handler {
        WeakReference<StatusActivity> reference;

        public WithdrawHandler(StatusActivity activity) {
            reference = new WeakReference<StatusActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            String json = (String) msg.obj;
            // A reply for a screen that has been collected is dropped.
            if (reference.get() == null) {
                return;
            }
            // Hidden for every reply that reaches a live screen, including failures. This is the
            // only place the first screen's spinner is hidden.
            reference.get().progress.setVisibility(View.GONE);
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // A failed request (an empty reply) or a reply that is not JSON ends here.
                Toast.makeText(reference.get(), "网络连接失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                return;
            }
            // optString gives an empty string when "code" is missing, so such a reply matches no
            // success check.
            String code = jsonObject.optString("code");
            // Parsing runs before this switch, so the case 0 toast is reached only when the
            // message carries valid JSON.
            switch (msg.what) {
                case 1:
                    // Only code 100000 replaces the list; any other code leaves the current rows.
                    if (code.equals("100000")) {
                        String withdrawalStr = null;
                        try {
                            withdrawalStr = jsonObject.getJSONObject("content").optString("Withdrawal");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds Withdrawal objects, not maps.
                        Type listType = new TypeToken<List<Withdrawal>>() {
                        }.getType();
                        reference.get().withdrawalList = JsonUtils.fromJson(withdrawalStr, listType);
                        reference.get().withdrawAdapter.setData(reference.get().withdrawalList);
                    }
                    break;
                case 0:
                    Toast.makeText(reference.get(), "网络连接失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Handles the account query reply. For every reply that reaches a live screen it also starts
     * the withdrawal load, whether or not the reply parsed.
     */
    static class MyHandler extends Handler {
        WeakReference<StatusActivity> reference;

        public MyHandler(StatusActivity activity) {
            reference = new WeakReference<StatusActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            JSONObject jsonObject;
            if (reference.get() == null) {
                return;
            }
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // A failed request (an empty reply) or a reply that is not JSON: the withdrawal
                // page still loads, and its reply hides the spinner.
                Toast.makeText(reference.get(), "网络连接失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                reference.get().loadWithdraw("");
                return;
            }
            String code = jsonObject.optString("code");
            // Runs before the switch, so any parsed reply starts the withdrawal query whatever its
            // what or code. The spinner is left to WithdrawHandler.
            reference.get().loadWithdraw("");
            switch (msg.what) {
                case 1:
                    // The account query checks for code 200, unlike the withdrawal query's 100000.
                    if (code.equals("200")) {
                        String accountStr = null;
                        try {
                            accountStr = jsonObject.getJSONObject("content").optString("openaccounts");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Type listType = new TypeToken<List<Openaccount>>() {
                        }.getType();
                        List<Openaccount> accounts = JsonUtils.fromJson(accountStr, listType);
                        // A null or empty result leaves the previous rows in place, because the
                        // list is cleared only when there is something to add.
                        if (accounts != null && accounts.size() > 0) {
                            reference.get().tasks.clear();
                            for (Openaccount openaccount : accounts) {
                                // Accounts whose data status is "09" are left out, so the list can
                                // be shorter than the reply.
                                if (!openaccount.getDatastatus().equals("09")) {
                                    reference.get().tasks.add(openaccount);
                                }
                            }
                            // The adapter was given this same list, so it only needs to be told
                            // the contents changed.
                            reference.get().khAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
}
