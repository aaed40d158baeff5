/*
 * Lazily builds the dealer list panel that the host activity embeds. getView inflates the layout
 * once, registers the panel for Observable broadcasts, attaches the adapter and loads data.
 * Dealers come from Constan.DataCache.dealers when that cache is non-empty. Otherwise a worker
 * thread posts to the dealer list endpoint, and LoadHandler refills the shared Constan.Dictionary
 * lists, stores the dealer cache and feeds the adapter. The host's Ontice callback is told when a
 * request starts and finishes, and a row tap opens DealerDetailActivity for the row's dealer.
 */
package com.elverio.ib.dealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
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

public class DealerListView implements IObserver {
	private Activity activity;
	private View dealerView;
	private ListView lvListDealer;
	private DealerAdapter dealerAdapter;
	private LoadHandler loadHandler;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView ivNo;
	/**
	 * The host callback that receives the loading state around a network request.
	 */
	private Ontice notice;

	public DealerListView(Activity activity, Ontice notice) {
		this.activity = activity;
		this.notice = notice;
	}

	/**
	 * Every call returns the same view, and only the first call performs setup.
	 */
	public View getView() {
		init();
		return dealerView;
	}

	private void init() {
		// This guard makes observer registration, listener wiring and the initial load happen once
		// per instance.
		if (dealerView == null) {
			dealerView = LayoutInflater.from(activity).inflate(
					R.layout.dealer_list, null);
			// Registering here lets dataChanged replace the list later.
			Observable.getInstance().register(this);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.icon_empty)
					.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// Built on the calling thread before loadData starts the worker that posts to it.
			loadHandler = new LoadHandler(this);
			lvListDealer = (ListView) dealerView.findViewById(R.id.lvDealerList);
			ivNo = (ImageView) dealerView.findViewById(R.id.ivNo);
			dealerAdapter = new DealerAdapter(activity, imageLoader, options);
			lvListDealer.setAdapter(dealerAdapter);
			lvListDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The dealer is read from the row view's tag under R.string.view_object, and
					// rows without one do nothing.
					Dealer dealer = (Dealer) view
							.getTag(R.string.view_object);
					if (dealer != null) {
						Intent intent = new Intent(activity,
								DealerDetailActivity.class);
						intent.putExtra("Dealer", dealer);
						activity.startActivity(intent);
					}

				}
			});

			loadData();
		}
	}

	private void loadData() {
		// A non-empty cache is used directly, with no request and no loading callback.
		if(Constan.DataCache.dealers!=null && Constan.DataCache.dealers.size()!=0){
			dealerAdapter.setData(Constan.DataCache.dealers);
		}else{
			notice.setViewStaus(true);
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The request sends no parameters.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// On an exception an empty msg is sent, which the handler takes for a failed
					// request.
					String msg = "";
					try {
						msg = HttpUtil
								.postByHttpClient(
										activity,
										"https://www.broker-portal.example/home/openaccount/app/queryDealerList",
										nameValuePairs);
					} catch (Exception e) {
						e.printStackTrace();
						msg = "";
					}
					Message message = Message.obtain();
					message.obj = msg;
					// Passes the reply from the worker thread to the handler's thread, where views
					// may be touched.
					loadHandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Weak reference, so a pending response does not pin the list view. A response arriving after
	 * it is collected is dropped.
	 */
	static class LoadHandler extends Handler {

		WeakReference<DealerListView> reference;

		public LoadHandler(DealerListView view) {
			reference = new WeakReference<DealerListView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) {
				return;
			}
			String json = (String) msg.obj;
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON triggers a short network-failure toast.
				Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
			}
			// an unparsable response counts as a failed request
			String code = jsonObject == null ? "" : jsonObject.optString("code");
			if (code.equals("200")) {
				String dealerStr = null;
				try {
					JSONObject content = jsonObject.getJSONObject("content");
					dealerStr = content.optString("dealers");
					String dealerFundStr = content.optString("funds");
					String dealerWorkyearStr = content.optString("workeryears");
					String dealerEmploymentStr = content
							.optString("employmenttypes");
					String dealerDicStr = content.optString("dealerdic");
					// Each shared dictionary is cleared and then refilled, so a new reply replaces
					// the old entries instead of adding to them.
					Constan.Dictionary.dealerfundtypes.clear();
					Constan.Dictionary.dealerworkyears.clear();
					Constan.Dictionary.employmenttypes.clear();
					Constan.Dictionary.dealerdics.clear();

					List<Dealerfundtype> dealerfundtypes = JsonUtils
							.fromJson(
									dealerFundStr,
									new TypeToken<List<Dealerfundtype>>() {
									}.getType());
					Constan.Dictionary.dealerfundtypes.addAll(dealerfundtypes);

					List<Dealerworkyear> dealerworkyears = JsonUtils
							.fromJson(
									dealerWorkyearStr,
									new TypeToken<List<Dealerworkyear>>() {
									}.getType());
					Constan.Dictionary.dealerworkyears.addAll(dealerworkyears);

					List<Employmenttype> employmenttypes = JsonUtils
							.fromJson(
									dealerEmploymentStr,
									new TypeToken<List<Employmenttype>>() {
									}.getType());
					Constan.Dictionary.employmenttypes.addAll(employmenttypes);

					List<Dealerdic> dealerdics = JsonUtils
							.fromJson(dealerDicStr,
									new TypeToken<List<Dealerdic>>() {
									}.getType());
					Constan.Dictionary.dealerdics.addAll(dealerdics);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Type listType = new TypeToken<List<Dealer>>() {
				}.getType();
				// Caching the parsed list lets a later DealerListView skip the request.
				Constan.DataCache.dealers = JsonUtils.fromJson(
						dealerStr, listType);
				reference.get().dealerAdapter.setData(Constan.DataCache.dealers);
			
				reference.get().notice.setViewStaus(false);
			}
			// The loading state is cleared after every reply, whatever its code.
			reference.get().notice.setViewStaus(false);
		}

	}

	@Override
	public void dataChanged(DataArgs dataArgs) {
		// Only events typed "DealerListView" are handled. A null or empty list shows the ivNo
		// image, and any other list hides it.
		if (dataArgs.getDataType().equals("DealerListView")) {
			List<Dealer> list = (List<Dealer>) dataArgs.getData();
			dealerAdapter.setData(list);
			if (list == null || list.size() == 0) {
				ivNo.setVisibility(View.VISIBLE);
			} else {
				ivNo.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * setViewStaus receives true before a request and false once its reply has been handled.
	 */
	public interface Ontice {
		void setViewStaus(boolean isLoad);
	}
}
