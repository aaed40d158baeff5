/*
 * Builds a dealer comparison screen. It shows a list of dealers, lets the user tick up to three,
 * and opens CompareDetailActivity with the ticked ids and names. The dealer list and its tick
 * state live in the shared static Constan.DataCache.dealers, which the adapter displays. When that
 * cache is empty, a worker thread posts to the server and passes the raw response to LoadHandler
 * on the handler's thread; the handler parses it, refills four Constan.Dictionary lists and
 * replaces the cache. Nothing is built or loaded until getView is first called.
 */
package com.elverio.ib.dealer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.entity.Dealerfundtype;
import com.elverio.ib.entity.Dealerworkyear;
import com.elverio.ib.entity.Employmenttype;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.tools.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：交易商对比
 */
public class DealerCompareView {

    /**
     * Root view, null until the first getView; its nullness is the guard that makes init run only
     * once.
     */
    private View dealerView;
    private ListView lvListDealer;
    private DealerCompareAdapter dealerAdapter;
    /**
     * Comparison button; the code below enables it only when two or three dealers are ticked.
     */
    private TextView tvCompare;
    // 可复用的DisplayImageOptions对象
    DisplayImageOptions options;

    private Activity activity;
    private LoadHandler loadHandler;
    /**
     * Shared ImageLoader singleton, passed with options to the adapter for the dealer images.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Only stores the activity; inflation, handler creation and loading are deferred to getView.
     */
    public DealerCompareView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Safe to call repeatedly: init does work only on the first call, so every call returns the
     * same inflated view.
     */
    public View getView() {
        init();
        return dealerView;
    }

    /**
     * 初始化界面
     */
    private void init() {
        if (dealerView == null) {
            dealerView = LayoutInflater.from(activity).inflate(R.layout.dealer_compare, null);
            // Built once and reused by the adapter for every row; RGB_565 uses 2 bytes per pixel
            // instead of ARGB_8888's 4.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.icon_empty)
                    .showImageOnFail(R.drawable.icon_error)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // A Handler created without a Looper binds to the thread calling getView, normally the
            // main thread, so handleMessage can update views.
            loadHandler = new LoadHandler(this);

            lvListDealer = (ListView) dealerView.findViewById(R.id.lvDealerList);
            dealerAdapter = new DealerCompareAdapter(activity, imageLoader, options);
            lvListDealer.setAdapter(dealerAdapter);
            lvListDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes straight into the shared cache, so this relies on
                    // the adapter showing that same list in the same order.
                    Dealer d = Constan.DataCache.dealers.get(position);
                    // Counts ticked dealers other than the clicked one, so unticking stays
                    // possible at the limit. With three ticked, clicking one of them gives i=2 and
                    // it is unticked; clicking a fourth gives i=3 and only the toast appears.
                    int i = 0;
                    for (Dealer dealer : Constan.DataCache.dealers) {
                        if (dealer.isCheck() && dealer.getDealerId() != d.getDealerId()) {
                            i++;
                        }
                    }
                    if (i == 3) {
                        Toast.makeText(activity, "最多可选择3个交易商", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The tick is stored on the cached Dealer object itself, so it survives a
                        // new view, because loadData reuses a non-empty cache.
                        d.setCheck(!d.isCheck());
                        dealerAdapter.notifyDataSetChanged();
                        int a = 0;
                        for (Dealer dealer : Constan.DataCache.dealers) {
                            if (dealer.isCheck()) {
                                a++;
                            }
                        }
                        // Only the lower bound is checked here, because the i == 3 branch above
                        // already keeps the count at three or fewer.
                        if (a > 1) {
                            tvCompare.setBackground(activity.getResources().getDrawable(R.drawable.compare_bg));
                            tvCompare.setEnabled(true);
                        } else {
                            tvCompare.setBackground(activity.getResources().getDrawable(R.drawable.compare_normal_bg));
                            tvCompare.setEnabled(false);
                        }
                    }
                }
            });

            // Assigned after the item listener is registered; that listener only runs on a later
            // user click, once init has finished.
            tvCompare = (TextView) dealerView.findViewById(R.id.tvCompare);
            tvCompare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    compare();
                }
            });
            // Starts disabled; loadData restores the real state only when the cache is already
            // filled.
            tvCompare.setEnabled(false);

            loadData();
        }
    }

    /**
     * 比较
     */
    private void compare() {
        // Joins ticked dealers in cache order. Example: ticking A (id 5) and then B (id 9) gives
        // ids "5,9" and names "A,B".
        String ids = "", names = "";
        for (Dealer d : Constan.DataCache.dealers) {
            if (d.isCheck()) {
                if (ids.equals("")) {
                    ids = d.getDealerId();
                } else {
                    ids += "," + d.getDealerId();
                }

                if (names.equals("")) {
                    names = d.getChnName();
                } else {
                    names += "," + d.getChnName();
                }
            }
        }
        Intent intent = new Intent(activity, CompareDetailActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("names", names);
        activity.startActivity(intent);
    }

    /**
     * 根据选中数量设置对比按钮状态
     */
    @SuppressLint("NewApi")
    private void setViewStatus() {
        // Recomputes the button state from ticks already in the cache, enabling it only for two or
        // three.
        int i = 0;
        for (Dealer dealer : Constan.DataCache.dealers) {
            if (dealer.isCheck()) {
                i++;
            }
        }
        if (i > 1 && i <= 3) {
            tvCompare.setBackground(activity.getResources().getDrawable(R.drawable.compare_bg));
            tvCompare.setEnabled(true);
        } else {
            tvCompare.setBackground(activity.getResources().getDrawable(R.drawable.compare_normal_bg));
            tvCompare.setEnabled(false);
        }
    }

    /**
     * 加载交易商数据
     */
    private void loadData() {
        // Fetches only when the cache is null or empty; otherwise it shows the existing list and
        // its ticks at once.
        if (Constan.DataCache.dealers == null || Constan.DataCache.dealers.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request carries no form parameters.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    String msg;
                    try {
                        // Network I/O runs off the main thread; any exception becomes an empty
                        // string, which the handler reports as a network failure.
                        msg = HttpUtil.postByHttpClient(activity,
                                "https://www.broker-portal.example/home/openaccount/app/queryDealerList", nameValuePairs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "";
                    }
                    // Message.obtain takes a message from the platform pool instead of allocating
                    // a new one.
                    Message message = Message.obtain();
                    message.obj = msg;
                    loadHandler.sendMessage(message);
                }
            }).start();
        } else {
            dealerAdapter.setData(Constan.DataCache.dealers);
            setViewStatus();
        }
    }

    /**
     * Static, and it holds the view only weakly, so a queued message does not keep the view alive.
     * A message arriving after the view is collected is dropped.
     */
    static class LoadHandler extends Handler {

        /**
         * Weak, so the handler can tell when the view has been collected.
         */
        WeakReference<DealerCompareView> reference;

        public LoadHandler(DealerCompareView view) {
            reference = new WeakReference<DealerCompareView>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // An empty or non-JSON body makes the JSONObject constructor throw, leaving jsonObject
            // null and triggering the toast below.
            String json = (String) msg.obj;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                return;
            }
            // optString returns "" for a missing code, so any response without code "200" leaves
            // the cache and list unchanged and shows no message.
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                String dealerStr = null;
                try {
                    // getJSONObject throws if "content" is missing; the catch then skips all
                    // dictionary updates and dealerStr stays null.
                    JSONObject content = jsonObject.getJSONObject("content");
                    dealerStr = content.optString("dealers");
                    String dealerFundStr = content.optString("funds");
                    String dealerWorkyearStr = content.optString("workeryears");
                    String dealerEmploymentStr = content.optString("employmenttypes");
                    String dealerDicStr = content.optString("dealerdic");
                    // Clearing before addAll makes a reload replace the dictionaries instead of
                    // appending duplicates.
                    Constan.Dictionary.dealerfundtypes.clear();
                    Constan.Dictionary.dealerworkyears.clear();
                    Constan.Dictionary.employmenttypes.clear();
                    Constan.Dictionary.dealerdics.clear();
                    List<Dealerfundtype> dealerfundtypes = JsonUtils.fromJson(dealerFundStr, new TypeToken<List<Dealerfundtype>>() {
                    }.getType());
                    Constan.Dictionary.dealerfundtypes.addAll(dealerfundtypes);
                    List<Dealerworkyear> dealerworkyears = JsonUtils.fromJson(dealerWorkyearStr, new TypeToken<List<Dealerworkyear>>() {
                    }.getType());
                    Constan.Dictionary.dealerworkyears.addAll(dealerworkyears);
                    List<Employmenttype> employmenttypes = JsonUtils.fromJson(dealerEmploymentStr, new TypeToken<List<Employmenttype>>() {
                    }.getType());
                    Constan.Dictionary.employmenttypes.addAll(employmenttypes);
                    List<Dealerdic> dealerdics = JsonUtils.fromJson(dealerDicStr, new TypeToken<List<Dealerdic>>() {
                    }.getType());
                    Constan.Dictionary.dealerdics.addAll(dealerdics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsed outside the try, so this runs even if a JSONException ended the
                // dictionary step early, using whatever dealerStr was read by then.
                Type listType = new TypeToken<List<Dealer>>() {
                }.getType();
                // Replaces the shared cache with new Dealer objects, so ticks on the old list do
                // not carry over.
                Constan.DataCache.dealers = JsonUtils.fromJson(dealerStr, listType);
                // The button state is not recomputed here; it stays as init left it until the user
                // taps an item.
                reference.get().dealerAdapter.setData(Constan.DataCache.dealers);
            }
        }
    }


}
