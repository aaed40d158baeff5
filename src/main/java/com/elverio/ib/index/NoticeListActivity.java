/*
 * Loads the first page of notices from the server and lists them; tapping a row opens
 * NoticeDetailActivity with that Notice. loadData sends page 1 with a page size of 10 through
 * MsgOperate.queryNotice, which reports back to LoadHandler. The handler parses the nested JSON
 * reply, stores the list in listNotice and passes it to NoticeAdapter. Row clicks index into
 * listNotice, so it must hold the same list the adapter shows.
 */
package com.elverio.ib.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.entity.Notice;
import com.elverio.ib.service.MsgOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.PullToRefreshLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心、通知、公告等
 */
public class NoticeListActivity extends BaseActivity {
    private NoticeAdapter noticeAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView lvList;
    private LoadHandler loadHandler;
    /**
     * Written only by LoadHandler after a successful parse, then passed to the adapter; null until
     * then.
     */
    private List<Notice> listNotice; //消息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_notice_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.lvList);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        lvList = (ListView) findViewById(R.id.content_view);
    }

    @Override
    protected void init() {
        loadHandler = new LoadHandler(this);
        noticeAdapter = new NoticeAdapter(this);
        lvList.setAdapter(noticeAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position maps straight into listNotice because the adapter was given this list
                // in LoadHandler.
                Notice notice = listNotice.get(position);
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                intent.putExtra("Notice", notice);
                startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Parameters are sent as strings: page 1, 10 items per page.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        MsgOperate.queryNotice(params, loadHandler);
    }

    /**
     * Static, with a WeakReference, so a pending reply does not keep a finished activity alive; a
     * message that arrives after the activity is collected is dropped.
     */
    static class LoadHandler extends Handler {

        WeakReference<NoticeListActivity> activity;

        public LoadHandler(NoticeListActivity activity) {
            this.activity = new WeakReference<NoticeListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() == null) {
                return;
            }
            // what 0 means the request failed; any other value carries the response body in obj.
            if (msg.what == 0) {
                activity.get().showTextToast("网络请求失败，请查看网络是否连接");
                return;
            } else {
                // String.valueOf never returns null, so a null obj becomes the text "null", which
                // then fails JSON parsing and reaches the catch block.
                String strResult = String.valueOf(msg.obj);
                if (strResult != null && !strResult.equals("")) {
                    Log.e("BaseActivity", strResult);
                    try {
                        // The reply is nested: code at the top, content holding a Notice field,
                        // which holds a list field with the notice array. Each level is read with
                        // getString and parsed again, which works whether the field holds an
                        // object or its string form.
                        JSONObject json = new JSONObject(strResult);
                        String code = json.getString("code");
                        // Only this code value updates the list; any other code leaves the current
                        // list as it is and shows no message.
                        if (code.equals("100000")) {
                            String content = json.getString("content");
                            JSONObject resultJson = new JSONObject(content);
                            String noticeJson = resultJson.getString("Notice");
                            JSONObject netJson = new JSONObject(noticeJson);
                            String noticelist = netJson.getString("list");
                            // The anonymous TypeToken subclass captures the generic List<Notice>
                            // type, so JsonUtils can build typed Notice elements.
                            Type listType = new TypeToken<List<Notice>>() {
                            }.getType();
                            activity.get().listNotice = JsonUtils.fromJson(noticelist, listType);
                            activity.get().noticeAdapter.setData(activity.get().listNotice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply or a missing field shows the same toast as a network
                        // failure.
                        activity.get().showTextToast("网络请求失败，请查看网络是否连接");
                    }
                }
            }
        }
    }


    /**
     * PullToRefreshLayout 实现下拉刷新和加载更多接口
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }
    }
}
