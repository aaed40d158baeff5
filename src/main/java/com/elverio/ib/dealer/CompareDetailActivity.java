package com.elverio.ib.dealer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdiancha;
import com.elverio.ib.entity.Dealerdicmap;
import com.elverio.ib.service.DealerOperate;
import com.elverio.ib.tools.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易商对比：选中的交易商并排显示，每行一项参数
 */
public class CompareDetailActivity extends BaseActivity {

	/**
	 * The rows under the names, in the order column() gives their values.
	 */
	private static final String[] LABELS = { "返佣比例", "外汇返佣", "黄金返佣", "欧美点差", "黄金点差", "人民币点差",
			"白银点差", "监管机构", "交易品种", "平台类型", "开设账户", "剥头皮", "对冲", "最小交易手数", "最少入金", "最高杠杆率",
			"最大交易量", "出金方式", "入金方式", "出金手续费", "入金手续费", "账户结算币种" };

	private LinearLayout ll;
	/**
	 * Position-aligned, from the extras "ids" and "names", e.g. "3,7" and "A,B".
	 */
	private String[] ids, names;
	private LoadHandler loadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_compare_detail);
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	@Override
	protected void init() {
		ids = getIntent().getStringExtra("ids").split(",");
		names = getIntent().getStringExtra("names").split(",");
		loadHandler = new LoadHandler(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dealerIds", getIntent().getStringExtra("ids"));
		DealerOperate.queryByIDListForApp(params, loadHandler);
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
	 * what == 0 means the request failed. Code "200" carries, per dealer id, the spreads under
	 * "diancha_<id>" and the dictionary entries under "dealer_<id>".
	 */
	static class LoadHandler extends Handler {
		WeakReference<CompareDetailActivity> reference;

		public LoadHandler(CompareDetailActivity activity) {
			reference = new WeakReference<CompareDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompareDetailActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			if (msg.what == 0) {
				activity.showTextToast("网络请求失败，请查看网络是否连接");
				return;
			}
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				if (json.optString("code").equals("200")) {
					JSONObject content = new JSONObject(json.optString("content"));
					String[][] columns = new String[activity.ids.length][];
					for (int i = 0; i < activity.ids.length; i++) {
						List<Dealerdiancha> dianchas = JsonUtils.fromJson(content.getString("diancha_" + activity.ids[i]),
								new TypeToken<List<Dealerdiancha>>() {
								}.getType());
						List<Dealerdicmap> dicmaps = JsonUtils.fromJson(content.getString("dealer_" + activity.ids[i]),
								new TypeToken<List<Dealerdicmap>>() {
								}.getType());
						columns[i] = activity.column(activity.findDealer(activity.ids[i]), dianchas, dicmaps);
					}
					activity.initView(columns);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dealers compared were picked from the cached list.
	 */
	private Dealer findDealer(String id) {
		for (Dealer dealer : Constan.DataCache.dealers) {
			if (dealer.getDealerId().equals(id)) {
				return dealer;
			}
		}
		return null;
	}

	/**
	 * One dealer's values in the order of LABELS.
	 */
	private String[] column(Dealer dealer, List<Dealerdiancha> dianchas, List<Dealerdicmap> dicmaps) {
		return new String[] { (int) (dealer.getRebateStandard().floatValue() * 100.0F) + "%",
				dealer.getForexratio(), dealer.getGoldratio(), spread(dianchas, "000S"), spread(dianchas, "000T"),
				spread(dianchas, "000U"), spread(dianchas, "000V"), dic(dicmaps, "Z001"), dic(dicmaps, "Z002"),
				dic(dicmaps, "Z003"), dic(dicmaps, "Z005"), dealer.getScalp().equals("01") ? "支持" : "不支持",
				dealer.getHedging().equals("01") ? "支持" : "不支持", dealer.getTrademinamount(), dealer.getMinmoney(),
				leverage(dicmaps), dealer.getMaxbusiness(), dic(dicmaps, "Z006"), dic(dicmaps, "Z007"),
				dealer.getOutfee(), dealer.getInfee(), dealer.getClosecurrency() };
	}

	private void initView(String[][] columns) {
		ll.removeAllViews();
		addRow("交易商", names);
		for (int r = 0; r < LABELS.length; r++) {
			String[] values = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = columns[i][r];
			}
			addRow(LABELS[r], values);
		}
	}

	/**
	 * A label and one equal-width cell per dealer.
	 */
	private void addRow(String label, String[] values) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(getCell(label));
		for (String value : values) {
			row.addView(getCell(value == null || value.equals("") ? "--" : value));
		}
		ll.addView(row);
	}

	private TextView getCell(String text) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv.setPadding(8, 8, 8, 8);
		tv.setTextSize(12);
		tv.setTextColor(getResources().getColor(R.color.heise));
		tv.setText(text);
		return tv;
	}

	/**
	 * The spreads of one variety joined by commas, as the detail screen shows them.
	 */
	private String spread(List<Dealerdiancha> dianchas, String varieties) {
		String value = "";
		for (Dealerdiancha d : dianchas) {
			if (varieties.equals(d.getVarieties())) {
				value = value.equals("") ? d.getDiancha() : value + "," + d.getDiancha();
			}
		}
		return value;
	}

	/**
	 * The names of one dictionary type joined by commas.
	 */
	private String dic(List<Dealerdicmap> dicmaps, String type) {
		String value = "";
		for (Dealerdicmap d : dicmaps) {
			if (type.equals(d.getDicType())) {
				value = value.equals("") ? d.getDicidName() : value + "," + d.getDicidName();
			}
		}
		return value;
	}

	/**
	 * The largest leverage (type Z011) as "1:N", e.g. 100 and 400 give "1:400".
	 */
	private String leverage(List<Dealerdicmap> dicmaps) {
		float max = 0;
		for (Dealerdicmap d : dicmaps) {
			if ("Z011".equals(d.getDicType()) && Float.valueOf(d.getDataForNumber()) > max) {
				max = Float.valueOf(d.getDataForNumber());
			}
		}
		return max == 0 ? "" : "1:" + (int) max;
	}
}
