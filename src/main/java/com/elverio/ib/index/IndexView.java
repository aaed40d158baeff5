package com.elverio.ib.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Active;
import com.elverio.ib.entity.User;
import com.elverio.ib.service.AdvertisementOperate;
import com.elverio.ib.service.MsgOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;
import com.elverio.ib.widget.CycleViewPagerHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：轮播图、开户/我/积分的快捷入口、公告入口和未读消息数
 */
public class IndexView {

    /**
     * 轮播图自动翻页的间隔(毫秒)
     */
    private static final int TIME = 4000;
    private static final String TAG = "IndexView";

    private Activity activity;
    private View indexView;
    /**
     * The tabs of the main screen that the shortcuts switch to.
     */
    private TextView openTab, meTab, scoreTab;
    private ViewPager viewPager;
    private TextView tvNumber;
    private List<Active> listBanner;
    private BannerHandler bannerHandler;
    private NumberHandler numberHandler;
    private CountDownHandler countDownHandler;
    private SharedPreferencesHelper sp;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public IndexView(Activity activity, TextView openTab, TextView meTab, TextView scoreTab) {
        this.activity = activity;
        this.openTab = openTab;
        this.meTab = meTab;
        this.scoreTab = scoreTab;
    }

    /**
     * The first call inflates the page and loads the banners and the unread count. Later calls
     * return the same view.
     */
    public View getView() {
        init();
        return indexView;
    }

    @SuppressLint("NewApi")
    private void init() {
        if (indexView == null) {
            indexView = LayoutInflater.from(activity).inflate(R.layout.index, null);
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.icon_empty)
                    .showImageOnFail(R.drawable.icon_error)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            bannerHandler = new BannerHandler(this);
            numberHandler = new NumberHandler(this);
            countDownHandler = new CountDownHandler(this);

            viewPager = (ViewPager) indexView.findViewById(R.id.viewPager);
            tvNumber = (TextView) indexView.findViewById(R.id.tvNumber);

            // The shortcuts select a tab of the main screen, as a tap on that tab would.
            indexView.findViewById(R.id.tvyao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab.callOnClick();
                }
            });
            indexView.findViewById(R.id.tvTixian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    meTab.callOnClick();
                }
            });
            indexView.findViewById(R.id.tvMall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreTab.callOnClick();
                }
            });
            indexView.findViewById(R.id.rlNotice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, NoticeListActivity.class));
                }
            });

            loadBanner();
            loadNoReadNumber();
        }
    }

    private void loadBanner() {
        AdvertisementOperate.Activeforapp(new HashMap<String, String>(), bannerHandler);
    }

    /**
     * Asks for the logged-in user's unread message count. Without a login the count is hidden.
     */
    public void loadNoReadNumber() {
        if (verifyUser()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", Constan.DataCache.user.getId());
            MsgOperate.queryMsgNoReadNumber(params, numberHandler);
        } else {
            setNumber(0);
        }
    }

    /**
     * Stops the automatic paging of the banners.
     */
    public void stopCountDown() {
        if (countDownHandler != null) {
            countDownHandler.removeMessages(0);
        }
    }

    private void startCountDown() {
        countDownHandler.removeMessages(0);
        if (listBanner != null && listBanner.size() > 1) {
            countDownHandler.sendEmptyMessageDelayed(0, TIME);
        }
    }

    /**
     * 0 hides the number.
     */
    private void setNumber(int number) {
        if (number > 0) {
            tvNumber.setText(String.valueOf(number));
            tvNumber.setVisibility(View.VISIBLE);
        } else {
            tvNumber.setVisibility(View.GONE);
        }
    }

    private void showBanner(List<Active> list) {
        listBanner = list;
        viewPager.setAdapter(new BannerAdapter());
        startCountDown();
    }

    /**
     * The cached user wins. Otherwise the "user" entry in the "Config" preferences is parsed and
     * cached, and an empty string means not logged in.
     */
    private boolean verifyUser() {
        if (Constan.DataCache.user == null) {
            if (sp == null) {
                sp = new SharedPreferencesHelper(activity, "Config");
            }
            String user = sp.getStringValue("user");
            if (user.equals("")) {
                return false;
            }
            Constan.DataCache.user = JsonUtils.fromJson(user, User.class);
        }
        return true;
    }

    /**
     * One page per banner. A tap opens the banner's detail with its content, and its title as
     * "names" when it has one.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listBanner == null ? 0 : listBanner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Active active = listBanner.get(position);
            ImageView iv = (ImageView) LayoutInflater.from(activity).inflate(R.layout.view_banner, container, false);
            imageLoader.displayImage(active.getImgUrl(), iv, options);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ShufflingFigureDetailActivity.class);
                    intent.putExtra("content", active.getContent());
                    if (active.getTitle() != null && !active.getTitle().equals("")) {
                        intent.putExtra("names", active.getTitle());
                    }
                    activity.startActivity(intent);
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Turns to the next banner, back to the first after the last, and schedules the next turn.
     */
    static class CountDownHandler extends CycleViewPagerHandler {
        WeakReference<IndexView> reference;

        public CountDownHandler(IndexView view) {
            super(view.activity);
            reference = new WeakReference<IndexView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexView view = reference.get();
            if (view != null && view.listBanner != null && view.listBanner.size() > 1) {
                view.viewPager.setCurrentItem((view.viewPager.getCurrentItem() + 1) % view.listBanner.size());
                sendEmptyMessageDelayed(0, TIME);
            }
        }
    }

    /**
     * what == 0 means the request failed. Otherwise code "100000" carries the banners in "list".
     */
    static class BannerHandler extends Handler {
        WeakReference<IndexView> reference;

        public BannerHandler(IndexView view) {
            reference = new WeakReference<IndexView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexView view = reference.get();
            if (view == null) {
                return;
            }
            if (msg.what == 0) {
                Toast.makeText(view.activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
                return;
            }
            String strResult = String.valueOf(msg.obj);
            Log.e(TAG, strResult);
            try {
                JSONObject json = new JSONObject(strResult);
                if (json.getString("code").equals("100000")) {
                    List<Active> list = JsonUtils.fromJson(json.getString("list"), new TypeToken<List<Active>>() {
                    }.getType());
                    view.showBanner(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code "100000" carries the unread count in "content". A failed request leaves the number as
     * it is.
     */
    static class NumberHandler extends Handler {
        WeakReference<IndexView> reference;

        public NumberHandler(IndexView view) {
            reference = new WeakReference<IndexView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexView view = reference.get();
            if (view == null || msg.what == 0) {
                return;
            }
            try {
                JSONObject json = new JSONObject(String.valueOf(msg.obj));
                if (json.getString("code").equals("100000")) {
                    view.setNumber(json.optInt("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
