/*
 * Builds and fills a paged list of Active items for the dealer area, shown inside a host Activity.
 * The first getView inflates the layout, wires pull-to-refresh and item clicks, and requests page
 * 1; later calls return the same view. Requests go through DealerOperate.getActivityList, which
 * reports back to one of two handlers: LoadHandler replaces listActive, LoadMoreHandler appends to
 * it, and both push the list into the adapter and end the refresh animation. The page field is the
 * shared cursor: onLoadMore advances it, loadData resets it.
 */
package com.elverio.ib.dealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.entity.Active;
import com.elverio.ib.service.DealerOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易商专区
 * 
 */
public class DealerActiveView {

	/**
	 * Inflated once by init; it stays null until the first getView, which is how init knows
	 * whether setup has already run.
	 */
	private View dealerView;
	private Activity activity;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Image display settings built in init and handed to DealerActiveAdapter, so every row uses
	 * the same stub, empty and error images and the same caching.
	 */
	DisplayImageOptions options;

	/**
	 * Kept as fields so each request reuses one handler; which handler is passed decides whether
	 * the result replaces or extends listActive.
	 */
	private LoadHandler loadHandler;
	private LoadMoreHandler loadMoreHandler;

	private PullToRefreshLayout pullToRefreshLayout;
	private ListView lvListDealer;
	private DealerActiveAdapter dealerActiveAdapter;
	/**
	 * The same list object is given to the adapter, so a click position indexes it directly; it is
	 * null until the first successful response.
	 */
	private List<Active> listActive;
	/**
	 * Last page number requested; rows is the page size sent with load-more requests.
	 */
	private int page = 1;
	private int rows = 5;

	private static final String TAG = "DealerActiveView";

	public DealerActiveView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Can be called more than once: only the first call builds the view and starts loading.
	 */
	public View getView() {
		init();
		return dealerView;
	}

	private void init() {
		if (null == dealerView) {
			dealerView = LayoutInflater.from(activity).inflate(R.layout.dealer_active_list, null);

			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub) // 设置在下载期间在ImageView上显示的图片
					.showImageForEmptyUri(R.drawable.icon_empty)// 设置如果URI为空则显示图片
					.showImageOnFail(R.drawable.icon_error) // 设置如果下载过程中出现问题将显示图片
					.cacheInMemory(true) // 设置下载的图像是否应该在内存中缓存
					.cacheOnDisc(true) // 设置下载的图像是否应该在SD卡上进行缓存
					.bitmapConfig(Bitmap.Config.RGB_565) // 使用RGB_565以减少内存占用
					.build();

			// Created with the no-argument Handler constructor, so handleMessage runs on the
			// Looper of the thread that calls getView.
			loadHandler = new LoadHandler(this);
			loadMoreHandler = new LoadMoreHandler(this);
			pullToRefreshLayout = (PullToRefreshLayout) dealerView.findViewById(R.id.lvList);
			pullToRefreshLayout.setOnRefreshListener(new MyListener());

			lvListDealer = (ListView) dealerView.findViewById(R.id.lvDealerList);
			lvListDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// listActive is the list the adapter shows, so position maps to the tapped
					// item; Active must be Serializable or Parcelable to go into the Intent.
					Active active = listActive.get(position);
					Intent intent = new Intent(activity, ActivityDetailActivity.class);
					intent.putExtra("Active", active);
					activity.startActivity(intent);
				}

			});
			dealerActiveAdapter = new DealerActiveAdapter(activity, imageLoader, options);
			lvListDealer.setAdapter(dealerActiveAdapter);

			// First load for a fresh view; without it the list stays empty until the user pulls.
			loadData();
		}
	}

	/**
	 * Always asks for page 1 with 5 rows and sets page back to 1. LoadHandler replaces the whole
	 * list with the result.
	 */
	private void loadData() {
		page = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("rows", "5");
		DealerOperate.getActivityList(params, loadHandler);
	}

	/**
	 * Sends the current page as is, so the caller must increment page first; the result goes to
	 * LoadMoreHandler.
	 */
	private void loadMoreData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(rows));
		DealerOperate.getActivityList(params, loadMoreHandler);
	}

	/**
	 * Static with a WeakReference so a pending response doesn't keep the view and its Activity
	 * alive; if the view has been collected, the message is dropped.
	 */
	static class LoadHandler extends Handler {
		WeakReference<DealerActiveView> reference;

		public LoadHandler(DealerActiveView view) {
			this.reference = new WeakReference<DealerActiveView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != reference.get()) {
				// what == 0 signals a failed request; any other value carries the response text in
				// obj.
				if (msg.what == 0) {
					Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
					reference.get().pullToRefreshLayout.refreshFinish(0);
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							// Only code 100000 updates the list; any other code keeps the current
							// list but still ends the refresh below.
							if (code.equals("100000")) {

								String activelist = json.getString("list");
								// TypeToken captures List<Active> together with its element type,
								// which a plain List.class cannot express.
								java.lang.reflect.Type listType = new TypeToken<List<Active>>() {
								}.getType();
								reference.get().listActive = JsonUtils.fromJson(activelist, listType);
								reference.get().dealerActiveAdapter.setData(reference.get().listActive);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after parsing or after a JSONException such as a missing code or
						// list, so the refresh indicator stops in either case.
						reference.get().pullToRefreshLayout.refreshFinish(0);
					} else {
						reference.get().pullToRefreshLayout.refreshFinish(0);
					}
				}

			}
		}
	}

	static class LoadMoreHandler extends Handler {
		WeakReference<DealerActiveView> reference;

		public LoadMoreHandler(DealerActiveView view) {
			this.reference = new WeakReference<DealerActiveView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != reference.get()) {
				if (msg.what == 0) {
					Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
					reference.get().pullToRefreshLayout.refreshFinish(0);
				} else {
					String strResult = String.valueOf(msg.obj);
					if (strResult != null && !strResult.equals("")) {
						Log.e(TAG, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							String code = json.getString("code");
							if (code.equals("100000")) {

								String activelist = json.getString("list");
								java.lang.reflect.Type listType = new TypeToken<List<Active>>() {
								}.getType();
								List<Active> list = JsonUtils.fromJson(activelist, listType);
								// Appends in place when data exists; on a null or empty list the
								// new page becomes the list. Either way the adapter gets the same
								// object again and redraws.
								if (reference.get().listActive != null && reference.get().listActive.size() != 0) {
									reference.get().listActive.addAll(list);
								} else {
									reference.get().listActive = list;
								}
								reference.get().dealerActiveAdapter.setData(reference.get().listActive);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						reference.get().pullToRefreshLayout.refreshFinish(0);
					} else {
						reference.get().pullToRefreshLayout.refreshFinish(0);
					}
				}

			}
		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Pull-down always restarts from page 1, dropping any appended pages.
			loadData();
		}

		@Override
		public void onLoadMore() {
			// Pagination needs at least one full page. Each pull asks for the page after the last
			// one asked for: with rows 5, page 2 after the first 5 items, then page 3, which after
			// a partial page 2 (7 items) comes back empty, so no page is appended twice. Fewer
			// than 5 items reloads page 1 instead.
			if (listActive != null && listActive.size() >= rows) {
				page++;
				loadMoreData();
			} else {
				loadData();
			}
		}

	}
}
