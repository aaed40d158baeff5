/*
 * Shows one dealer that arrives as the serialized "Dealer" intent extra. init fills the header
 * fields straight from that object, then loadData asks DealerOperate.queryByIDListForApp for the
 * dealer's extra parameters. LoadHandler parses the JSON reply into spread entries and dictionary
 * entries and passes them to initView. initView tags each value TextView with a lookup key, and
 * setDC, setBase and setGGL read that key back from the tag. findViews must bind the views before
 * init writes to them, and the dealer-name button opens account opening only for a known user.
 */
package com.elverio.ib.dealer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdiancha;
import com.elverio.ib.entity.Dealerdicmap;
import com.elverio.ib.entity.User;
import com.elverio.ib.service.DealerOperate;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;
import com.elverio.open.OpenAccountActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerDetailActivity extends BaseActivity {
	ImageView iv_dealer_head;
	TextView tv_backmoney, tv_forex, tv_golden, tv_desc, tv_dealer_name, tvOMDCValue,
			tvHJDCValue, tvRMBValue, tvAGValue, tvJGJGValue, tvJYPZValue,
			tvPTLXValue, tvKSZHValue, tvBTPValue, tvDCValue, tvZXJRSValue,
			tvZSRJValue, tvZGGGLValue, tvZDJYLValue, tvCJFSValue,
			tvRJFSValue, tvCJSXFValue, tvRJSXFValue, tvZHJSBZValue;
	private Dealer dealer;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created only when a dealer extra is present, so no request is made without one.
	 */
	private LoadHandler loadHandler;
	private SharedPreferencesHelper sp;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		// The layout must be inflated before any findViewById call below can find its views.
		setContentView(R.layout.activity_dealer_detail);
		iv_dealer_head = (ImageView) findViewById(R.id.iv_dealer_head);
		tv_backmoney = (TextView) findViewById(R.id.tv_backmoney);
		tv_forex = (TextView) findViewById(R.id.tv_forex);
		tv_golden = (TextView) findViewById(R.id.tv_golden);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_dealer_name = (TextView) findViewById(R.id.tv_dealer_name);

		tvOMDCValue = (TextView) findViewById(R.id.tvOMDCValue);
		tvHJDCValue = (TextView) findViewById(R.id.tvHJDCValue);
		tvRMBValue = (TextView) findViewById(R.id.tvRMBValue);
		tvAGValue = (TextView) findViewById(R.id.tvAGValue);
		tvJGJGValue = (TextView) findViewById(R.id.tvJGJGValue);
		tvJYPZValue = (TextView) findViewById(R.id.tvJYPZValue);
		tvPTLXValue = (TextView) findViewById(R.id.tvPTLXValue);
		tvKSZHValue = (TextView) findViewById(R.id.tvKSZHValue);
		tvBTPValue = (TextView) findViewById(R.id.tvBTPValue);
		tvDCValue = (TextView) findViewById(R.id.tvDCValue);
		tvZXJRSValue = (TextView) findViewById(R.id.tvZXJRSValue);
		tvZSRJValue = (TextView) findViewById(R.id.tvZSRJValue);
		tvZGGGLValue = (TextView) findViewById(R.id.tvZGGGLValue);
		tvZDJYLValue = (TextView) findViewById(R.id.tvZDJYLValue);
		tvCJFSValue = (TextView) findViewById(R.id.tvCJFSValue);
		tvRJFSValue = (TextView) findViewById(R.id.tvRJFSValue);
		tvCJSXFValue = (TextView) findViewById(R.id.tvCJSXFValue);
		tvRJSXFValue = (TextView) findViewById(R.id.tvRJSXFValue);
		tvZHJSBZValue = (TextView) findViewById(R.id.tvZHJSBZValue);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

	}

	@Override
	protected void init() {
		// The stub image is shown while loading, for an empty URI and on failure, and images are
		// cached in memory and on disc as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// When the extra is missing, every field keeps its layout text and no request is sent.
		dealer = (Dealer) getIntent().getSerializableExtra("Dealer");
		if (dealer != null) {
			loadHandler = new LoadHandler(this);
			imageLoader.displayImage(
					"https://www.broker-portal.example/home/openaccount/app/readDealerpic?dealerId="
							+ dealer.getDealerId(), iv_dealer_head, options);
			tv_forex.setText(dealer.getForexratio());
			tv_golden.setText(dealer.getGoldratio());
			// The rebate standard is a fraction scaled to a truncated whole percent, e.g. 0.125
			// gives 12.5, then 12, shown as "12%".
			tv_backmoney.setText((int) (dealer.getRebateStandard().floatValue() * 100.0F) + "%");
			tv_desc.setText(dealer.getDealerinfo());
			((TextView) findViewById(R.id.tvHead)).setText(dealer.getName());

			// Needs loadHandler from above, because the reply is delivered to it.
			loadData();// 加载差价等其他参数
		}
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.ivLeft).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealerDetailActivity.this.finish();
			}
		});
		findViewById(R.id.rlHead).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title bar scrolls the details back to the top.
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});

		tv_dealer_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a known user, control goes to Constan.Goto; otherwise the same dealer is
				// forwarded under the same "Dealer" key.
				if (!verifyUser()) {
					Constan.Goto(DealerDetailActivity.this);
				} else {
					Intent intent = new Intent(DealerDetailActivity.this,
							OpenAccountActivity.class);
					intent.putExtra("Dealer", dealer);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Returns true at once when a user is already cached. Otherwise it reads the "user" JSON from
	 * the "Config" preferences, creating the helper on first use, and returns false for an empty
	 * value. A non-empty value is stored in Constan.DataCache.user, so later calls skip the
	 * preferences.
	 */
	private boolean verifyUser() {
		if (Constan.DataCache.user == null) {
			if (sp == null) {
				sp = new SharedPreferencesHelper(DealerDetailActivity.this,
						"Config");
			}
			String str = sp.getStringValue("user");
			if (str.equals("")) {
				return false;
			}
			Constan.DataCache.user = JsonUtils.fromJson(str, User.class);
		}
		return true;
	}

	/********************************* 异步请求 *************************************/

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries a single id under the "dealerIds" key.
		params.put("dealerIds", dealer.getDealerId());
		// The reply reaches loadHandler as a JSON string in msg.obj.
		DealerOperate.queryByIDListForApp(params, loadHandler);
	}

	/**
	 * Holds the activity weakly so a pending response does not keep a finished activity alive. A
	 * response arriving after it is collected is dropped.
	 */
	static class LoadHandler extends Handler {
		WeakReference<DealerDetailActivity> reference;

		public LoadHandler(DealerDetailActivity activity) {
			reference = new WeakReference<DealerDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The activity has already been collected, so the reply is discarded.
			if (reference.get() == null) {
				return;
			}
			String json = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.optString("code");
				// Only code "200" is acted on, and any other code leaves the fields as they are.
				if (code.equals("200")) {
					List<Dealerdiancha> dealerdianchas = null;
					List<Dealerdicmap> dealerdicmap = null;
					String content = jsonObject.optString("content");
					// The keys inside content carry the dealer id, e.g. for id 42 they are
					// "diancha_42" and "dealer_42". getString throws when a key is absent, and the
					// catch below then leaves the view unchanged.
					String diancha = new JSONObject(content).getString("diancha_"
							+ reference.get().dealer.getDealerId());
					String dealerBase = new JSONObject(content).getString("dealer_"
							+ reference.get().dealer.getDealerId());
					dealerdianchas = JsonUtils.fromJson(
							diancha,
							new TypeToken<List<Dealerdiancha>>() {
							}.getType());
					dealerdicmap = JsonUtils.fromJson(
							dealerBase,
							new TypeToken<List<Dealerdicmap>>() {
							}.getType());
					// Runs on the looper of the thread that built the handler in init, where view
					// updates are made.
					reference.get().initView(dealerdianchas, dealerdicmap);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Each setTag must come before its setter, because the setter takes its lookup key from the
	 * tag. The DC fields match entries by variety, and the base and GGL fields match by dictionary
	 * type.
	 */
	private void initView(List<Dealerdiancha> dealerdianchas,
			List<Dealerdicmap> dealerdicmap) {
		tvOMDCValue.setTag("000S");
		setDC(dealerdianchas, tvOMDCValue);

		tvHJDCValue.setTag("000T");
		setDC(dealerdianchas, tvHJDCValue);

		tvRMBValue.setTag("000U");
		setDC(dealerdianchas, tvRMBValue);

		tvAGValue.setTag("000V");
		setDC(dealerdianchas, tvAGValue);

		tvJGJGValue.setTag("Z001");
		setBase(dealerdicmap, tvJGJGValue);
		tvJYPZValue.setTag("Z002");
		setBase(dealerdicmap, tvJYPZValue);
		tvPTLXValue.setTag("Z003");
		setBase(dealerdicmap, tvPTLXValue);
		tvKSZHValue.setTag("Z005");
		setBase(dealerdicmap, tvKSZHValue);

		// Only the exact code "01" counts as supported, for both the scalp and the hedging flag.
		if (dealer.getScalp().equals("01")) {
			tvBTPValue.setText("支持");
		} else {
			tvBTPValue.setText("不支持");
		}
		if (dealer.getHedging().equals("01")) {
			tvDCValue.setText("支持");
		} else {
			tvDCValue.setText("不支持");
		}
		tvZXJRSValue.setText(dealer.getTrademinamount());
		tvZSRJValue.setText(dealer.getMinmoney());

		tvZGGGLValue.setTag("Z011");
		setGGL(dealerdicmap, tvZGGGLValue);

		tvZDJYLValue.setText(dealer.getMaxbusiness());

		tvCJFSValue.setTag("Z006");
		setBase(dealerdicmap, tvCJFSValue);

		tvRJFSValue.setTag("Z007");
		setBase(dealerdicmap, tvRJFSValue);

		tvCJSXFValue.setText(dealer.getOutfee());

		tvRJSXFValue.setText(dealer.getInfee());

		tvZHJSBZValue.setText(dealer.getClosecurrency());
	}

	/**
	 * Keeps the largest numeric value among entries whose type matches the tag, using the
	 * TextView's own text as the running maximum. The result is rewritten as a ratio: entries 100,
	 * 400 and 200 give 400, shown as "1:400". "--" or an empty text counts as no value yet.
	 */
	private void setGGL(List<Dealerdicmap> dealerdicmap, TextView tv) {
		if (dealerdicmap == null || dealerdicmap.size() == 0)
			return;
		String tagValue = tv.getTag().toString();
		for (Dealerdicmap d : dealerdicmap) {
			if (d.getDicType().equals(tagValue)) {
				// The value is parsed before the comparison, so every matching entry's number must
				// be a valid float.
				float value = Float.valueOf(d.getDataForNumber());
				if (tv.getText().equals("--") || tv.getText().equals("")) {
					tv.setText(d.getDataForNumber());
				} else {
					float temp = Float.valueOf(tv.getText().toString());
					if (value > temp) {
						tv.setText(d.getDataForNumber());
					}
				}
			}
		}
		// Skipped when no entry matched, leaving the placeholder in place.
		if ( !(tv.getText().equals("--") || tv.getText().equals("")) ) {
			float max = Float.valueOf(tv.getText().toString());
			tv.setText("1:"+(int)max);
		}
	}

	/**
	 * Joins the names of all matching entries with commas, e.g. matches A then B give "A,B". A
	 * "--" or empty text is replaced rather than appended to, and a null or empty list leaves the
	 * view untouched.
	 */
	private void setBase(List<Dealerdicmap> dealerdicmap, TextView tv) {
		if (dealerdicmap == null || dealerdicmap.size() == 0)
			return;
		String tagValue = tv.getTag().toString();
		for (Dealerdicmap d : dealerdicmap) {
			if (d.getDicType().equals(tagValue)) {
				if (tv.getText().equals("--") || tv.getText().equals("")) {
					tv.setText(d.getDicidName());
				} else {
					tv.setText(tv.getText() + "," + d.getDicidName());
				}
			}
		}
	}

	/**
	 * Works like setBase, but matches on variety and joins spread values.
	 */
	private void setDC(List<Dealerdiancha> dealerdianchas, TextView tv) {
		if (dealerdianchas == null || dealerdianchas.size() == 0)
			return;
		String tagValue = tv.getTag().toString();
		for (Dealerdiancha d : dealerdianchas) {
			if (d.getVarieties().equals(tagValue)) {
				if (tv.getText().equals("--") || tv.getText().equals("")) {
					tv.setText(d.getDiancha());
				} else {
					tv.setText(tv.getText() + "," + d.getDiancha());
				}
			}
		}

	}
}
