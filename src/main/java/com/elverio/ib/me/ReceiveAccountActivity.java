/*
 * Shows the user's collection accounts on three swipeable pages, each holding a ListView, an
 * empty-state image and an add button. onCreate finds the header tabs, builds the pager and calls
 * loadData, which starts a BindAccountThread with the cached user id. Results come back as
 * Messages to AccountHandler on the main thread. That handler either calls showAccounts, which
 * parses the JSON and splits the accounts into listBank, listMYDH and listAlipay, or calls
 * noPayeeController when there are none. Header tab clicks and page swipes keep the tab highlight
 * and the pager position in step. The activity is an observer, so an event with data type
 * "ReceiveAccountActivity" reloads the data until onDestroy unregisters it.
 */
package com.elverio.ib.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.CollectionAccount;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.BindAccountThread;
import com.elverio.ib.tools.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAccountActivity extends BaseActivity implements View.OnClickListener, IObserver {
    /**
     * Built in onCreate and passed, with the shared ImageLoader singleton, only to BankAdapter;
     * the other two adapters take just the context.
     */
    DisplayImageOptions    options;
    ImageLoader       imageLoader     = ImageLoader.getInstance();
    private ViewPager viewPager;				 //页卡内容
    private List<View> views;					 // Tab页面列表
    private View          view1, view2, view3;   //各个页卡
    private TextView tvBank, tvMYDH, tvAlipay;
    private ImageView ivBank, ivMYDH, ivAlipay;
    private ListView      lvBank, lvMYDH, lvAlipay; //页卡所对应的listview
    private ImageView     noBank, noMYDH, noAlipay; //无收款数据
    private BankAdapter   bankAdapetr;
    private MYDHAdapter   mydhAdapetr;
    private AlipayAdapter alipayAdapetr;
    /**
     * These stay null until the first non-empty result reaches showAccounts, which replaces them
     * with new lists on every call rather than clearing them.
     */
    private List<CollectionAccount>    listBank;
    private List<CollectionAccount>    listMYDH;
    private List<CollectionAccount>    listAlipay;
    private LayoutInflater layoutInflater;  //获取布局  
    private AccountHandler accountHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_account);

        // Must be balanced by the unRegister call in onDestroy.
        Observable.getInstance().register(this);
        // Created before initViewPager runs, because initViewPager ends with loadData, which sends
        // no request while accountHandler is null.
        accountHandler = new AccountHandler(this);
        // A stub image shows while loading, with separate images for an empty uri and for a failed
        // load; results are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error)

                .cacheInMemory(true).cacheOnDisc(true).build();

        // 相关控件初始化
        tvBank = (TextView) findViewById(R.id.tvBank);
        tvBank.setOnClickListener(this);
        tvMYDH = (TextView) findViewById(R.id.tvMYDH);
        tvMYDH.setOnClickListener(this);
        tvAlipay = (TextView) findViewById(R.id.tvAlipay);
        tvAlipay.setOnClickListener(this);
        findViewById(R.id.ivCancal).setOnClickListener(this);

        ivBank = (ImageView) findViewById(R.id.ivBank);
        ivMYDH = (ImageView) findViewById(R.id.ivMYDH);
        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        // Must come after the header views are found, since the page listener it installs writes
        // to tvBank through ivAlipay.
        initViewPager();
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        bankAdapetr = new BankAdapter(this, imageLoader, options);
        mydhAdapetr = new MYDHAdapter(this);
        alipayAdapetr = new AlipayAdapter(this);

        layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent, because MyViewPagerAdapter.instantiateItem attaches each page
        // to the pager itself.
        view1 = layoutInflater.inflate(R.layout.bank_list, null);
        view2 = layoutInflater.inflate(R.layout.mydh_list, null);
        view3 = layoutInflater.inflate(R.layout.alipay_list, null);

        lvBank = (ListView) view1.findViewById(R.id.lvBank);
        lvMYDH = (ListView) view2.findViewById(R.id.lvMYDH);
        lvAlipay = (ListView) view3.findViewById(R.id.lvAlipay);

        noBank = (ImageView) view1.findViewById(R.id.iv_NoBank);
        noMYDH = (ImageView) view2.findViewById(R.id.iv_NoMYDH);
        noAlipay = (ImageView) view3.findViewById(R.id.iv_NoAlipy);

        // The add buttons share onClick with the header tabs, where the view id picks the action.
        view1.findViewById(R.id.tvAddBank).setOnClickListener(this);
        view2.findViewById(R.id.tvAddMYDH).setOnClickListener(this);
        view3.findViewById(R.id.tvAddAlipy).setOnClickListener(this);

        //显示控制
        noBank.setVisibility(View.GONE);
        noMYDH.setVisibility(View.GONE);
        noAlipay.setVisibility(View.GONE);
        lvBank.setVisibility(View.VISIBLE);
        lvMYDH.setVisibility(View.VISIBLE);
        lvAlipay.setVisibility(View.VISIBLE);

        //为listview设置适配器
        lvBank.setAdapter(bankAdapetr);
        lvMYDH.setAdapter(mydhAdapetr);
        lvAlipay.setAdapter(alipayAdapetr);


        // The add order fixes the page indices: 0 is view1 (lvBank), 1 is view2 (lvMYDH) and 2 is
        // view3 (lvAlipay). onPageSelected and onClick use these same numbers.
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        // Set before the listener is attached, so this call does not reach onPageSelected; the
        // first page's header look comes from the layout.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 监听viewpager--控制标题水平栏
             */
            public void onPageSelected(int position) {

                // Each case turns the selected tab's text #ffffff and the other two #d6d5d2, and
                // shows only that tab's indicator. INVISIBLE keeps the hidden indicators' space,
                // so the header does not shift.
                switch (position) {
                    case 0:
                        tvBank.setTextColor(Color.parseColor("#ffffff"));
                        tvMYDH.setTextColor(Color.parseColor("#d6d5d2"));
                        tvAlipay.setTextColor(Color.parseColor("#d6d5d2"));
                        ivBank.setVisibility(View.VISIBLE);
                        ivMYDH.setVisibility(View.INVISIBLE);
                        ivAlipay.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvBank.setTextColor(Color.parseColor("#d6d5d2"));
                        tvMYDH.setTextColor(Color.parseColor("#ffffff"));
                        tvAlipay.setTextColor(Color.parseColor("#d6d5d2"));
                        ivBank.setVisibility(View.INVISIBLE);
                        ivMYDH.setVisibility(View.VISIBLE);
                        ivAlipay.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tvBank.setTextColor(Color.parseColor("#d6d5d2"));
                        tvMYDH.setTextColor(Color.parseColor("#d6d5d2"));
                        tvAlipay.setTextColor(Color.parseColor("#ffffff"));
                        ivBank.setVisibility(View.INVISIBLE);
                        ivMYDH.setVisibility(View.INVISIBLE);
                        ivAlipay.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Called last, so the adapters and visibility defaults are in place before any result can
        // arrive.
        loadData();
    }


    /**
     * pagerView适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The pages are the prebuilt views themselves, so instantiateItem returns the view as its
         * key and isViewFromObject is a plain identity check.
         */
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; mListViews keeps it, so the same view with its ListView is
            // re-added when the page comes back.
            container.removeView(mListViews.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Precondition: Constan.DataCache.user must be set, since getId is called on it directly.
        params.put("userid", Constan.DataCache.user.getId());
        if (accountHandler != null) {
            // The thread gets only the params and the handler, so its replies reach this activity
            // solely as Messages through accountHandler.
            new BindAccountThread(params, accountHandler).start();
        }
    }

    /**
     * Static with a WeakReference so queued messages do not hold a finished activity. Created in
     * onCreate on the main thread, it handles messages on the main looper.
     */
    static class AccountHandler extends Handler {

        WeakReference<ReceiveAccountActivity> activity;

        public AccountHandler(ReceiveAccountActivity activity) {
            this.activity = new WeakReference<ReceiveAccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Once the activity has been collected, the message is dropped without effect.
            if (activity.get() != null) {
                // Codes: 0 shows a network-failure toast, 1 shows the empty state, 2 passes
                // msg.obj as text to showAccounts, and 3 shows a payee-info failure toast. Any
                // other code does nothing. A null obj becomes "null", which fails JSON parsing and
                // is caught in showAccounts.
                if (msg.what == 0) {
                    Toast.makeText(activity.get(), "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    if (msg.what == 1) {
                        activity.get().noPayeeController();//无收款人
                    }
                    if (msg.what == 2) {
                        activity.get().showAccounts(String.valueOf(msg.obj));
                    }
                    if (msg.what == 3) {
                        Toast.makeText(activity.get(), "收款人信息获取失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 处理收款账号数据，按类型分组显示
     */
    private void showAccounts(String msg) {
        try {
            // Expects an object with "code" and "content". Content is read as a string and parsed
            // again, so it may arrive as a nested object or as a JSON string; either way its
            // "CollectionAccount" value must hold a JSON array of accounts.
            JSONObject json = new JSONObject(msg);
            // Any code other than "100000" only shows a toast and leaves the pages as they were. A
            // missing key throws JSONException, handled below.
            if (json.getString("code").equals("100000")) {
                String content = json.getString("content");
                String collectionAccountEntity = new JSONObject(content).getString("CollectionAccount");
                // The TypeToken keeps the generic element type, so JsonUtils can build
                // CollectionAccount items rather than untyped maps.
                Type listType = new TypeToken<List<CollectionAccount>>() {
                }.getType();
                List<CollectionAccount> collectionAccountList = JsonUtils.fromJson(collectionAccountEntity, listType);
                // A null or empty list shows all three empty images, the same as message code 1.
                if (collectionAccountList == null || collectionAccountList.size() == 0) {
                    noPayeeController();
                } else {

                    listBank = new ArrayList<CollectionAccount>();
                    listMYDH = new ArrayList<CollectionAccount>();
                    listAlipay = new ArrayList<CollectionAccount>();

                    // Routing: type "0351" goes to listAlipay, "0352" to listBank and "0354" to
                    // listMYDH; any other type is dropped. An entry whose isDefault is "01" is
                    // inserted at index 0, others are appended. So type-0352 entries A, B(01), C
                    // give listBank [B, A, C], and two "01" entries end up in reverse arrival
                    // order.
                    for (CollectionAccount c : collectionAccountList) {

                        if (c.getType().equals("0351")) {
                            if (c.getIsDefault() != null && c.getIsDefault().equals("01")) {
                                listAlipay.add(0, c);
                            } else {
                                listAlipay.add(c);
                            }
                        } else if (c.getType().equals("0352")) {
                            if (c.getIsDefault() != null && c.getIsDefault().equals("01")) {
                                listBank.add(0, c);
                            } else {
                                listBank.add(c);
                            }

                        } else if (c.getType().equals("0354")) {
                            if (c.getIsDefault() != null && c.getIsDefault().equals("01")) {
                                listMYDH.add(0, c);
                            } else {
                                listMYDH.add(c);
                            }
                        }

                    }
                    //银行
                    if (listBank.size() == 0) {
                        noBank.setVisibility(View.VISIBLE);
                        lvBank.setVisibility(View.GONE);
                    } else {
                        bankAdapetr.setData(listBank);
                        noBank.setVisibility(View.GONE);
                        lvBank.setVisibility(View.VISIBLE);
                    }

                    //支付宝
                    if (listAlipay.size() == 0) {
                        noAlipay.setVisibility(View.VISIBLE);
                        lvAlipay.setVisibility(View.GONE);
                    } else {
                        alipayAdapetr.setData(listAlipay);
                        noAlipay.setVisibility(View.GONE);
                        lvAlipay.setVisibility(View.VISIBLE);
                    }

                    //MYDH
                    if (listMYDH.size() == 0) {
                        noMYDH.setVisibility(View.VISIBLE);
                        lvMYDH.setVisibility(View.GONE);
                    } else {
                        mydhAdapetr.setData(listMYDH);
                        noMYDH.setVisibility(View.GONE);
                        lvMYDH.setVisibility(View.VISIBLE);
                    }


                }
            } else {
                Toast.makeText(this, "收款账号获取失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse errors are only logged. The user sees no message and every page keeps its
            // current state.
            e.printStackTrace();
        }
    }

    /**
     * 无收款人(无收款账号)
     */
    private void noPayeeController() {
        //显示控制
        noBank.setVisibility(View.VISIBLE);
        noMYDH.setVisibility(View.VISIBLE);
        noAlipay.setVisibility(View.VISIBLE);
        lvBank.setVisibility(View.GONE);
        lvMYDH.setVisibility(View.GONE);
        lvAlipay.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.ivCancal:
                finish();
                break;
            case R.id.tvBank:
                // The tab indices match the order of views. setCurrentItem then fires
                // onPageSelected, which moves the highlight, but only when the page actually
                // changes.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tvMYDH:
                viewPager.setCurrentItem(1);
                break;

            case R.id.tvAlipay:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tvAddAlipy:
                // While Constan.DataCache.collectionAccountBasic is null, every add button goes to
                // BindPayeeActivity with a "type" extra naming the page ("alipay", "bank" or
                // "mydh"). Otherwise it opens that page's own bind activity directly.
                if (Constan.DataCache.collectionAccountBasic == null) {
                    intent = new Intent(this, BindPayeeActivity.class);
                    intent.putExtra("type", "alipay");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, BindAlipayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvAddBank:
                if (Constan.DataCache.collectionAccountBasic == null) {
                    intent = new Intent(this, BindPayeeActivity.class);
                    intent.putExtra("type", "bank");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, BindBankActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvAddMYDH:
                if (Constan.DataCache.collectionAccountBasic == null) {
                    intent = new Intent(this, BindPayeeActivity.class);
                    intent.putExtra("type", "mydh");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, BindMYDHActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Left empty; all setup for this screen happens in onCreate.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
    }


    @Override
    protected void setListeners() {
    }

    @Override
    public void dataChanged(DataArgs dataArgs) {
        // Only this data type triggers a reload; each reload starts a new BindAccountThread, and
        // other events are ignored.
        if (dataArgs.getDataType().equals("ReceiveAccountActivity")) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate; a closed screen no longer reloads on later events.
        Observable.getInstance().unRegister(this);
    }
}
