/*
 * Shows one row per Dealer with its logo, name, rebate terms and an open-account button. Rows are
 * recycled through a ViewHolder kept on the row view. Each bind sets the button's tag to the
 * current Dealer, so the listener, created once per inflated row, opens the account screen for the
 * right dealer. Before opening, verifyUser checks the login state from an in-memory cache or from
 * saved preferences.
 */
package com.elverio.ib.dealer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.User;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;
import com.elverio.open.OpenAccountActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DealerAdapter extends BaseAdapter {

	/**
	 * Set by setData without copying; null means no rows.
	 */
	private List<Dealer> listDealer;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DealerAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	public void setData(List<Dealer> listDealer) {
		this.listDealer = listDealer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == listDealer ? 0 : listDealer.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dealer_list_item, null);
			viewHolder.ivDealerHead = (ImageView) convertView.findViewById(R.id.ivDealerHead);

			viewHolder.tvDealerName = (TextView) convertView.findViewById(R.id.tvDealerName);
			viewHolder.tvScale = (TextView) convertView.findViewById(R.id.tvScale);
			viewHolder.tvMinEnter = (TextView) convertView.findViewById(R.id.tvMinEnter);
			viewHolder.tvWHFY = (TextView) convertView.findViewById(R.id.tvWHFY);
			viewHolder.tvHJFY = (TextView) convertView.findViewById(R.id.tvHJFY);
			viewHolder.btn_open = (TextView) convertView.findViewById(R.id.btn_open);
			// The click handler reads the dealer from this tag at click time rather than capturing
			// position, so a recycled row opens the right dealer once the tag is set again on
			// reuse.
			viewHolder.btn_open.setTag(listDealer.get(position));
			viewHolder.tvZQ = (TextView) convertView.findViewById(R.id.tvZQ);
			viewHolder.btn_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to Constan.Goto instead of the account screen.
					if (!verifyUser()) {
						Constan.Goto(context);
					} else {
						Dealer dealer = (Dealer) v.getTag();
						Intent openAccurnt = new Intent(context, OpenAccountActivity.class);
						openAccurnt.putExtra("Dealer", dealer);
						context.startActivity(openAccurnt);
					}
				}
			});
			// Keyed by a resource id because View.setTag(int, Object) requires one; a second key
			// holds the Dealer further down.
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
			viewHolder.btn_open.setTag(listDealer.get(position));
		}
		Dealer dealer = listDealer.get(position);

		imageLoader.displayImage("https://www.dealer-portal.example/home/openaccount/app/readDealerpic?dealerId="
				+ dealer.getDealerId(), viewHolder.ivDealerHead, options);
		viewHolder.tvDealerName.setText(dealer.getChnName());

		// Rebate period id to label: 1501 daily, 1502 weekly, 1503 monthly, 1504 every two weeks.
		if ("1503".equals(dealer.getRebatePeriodTypeId())) {
			viewHolder.tvZQ.setText("月返");
		} else if ("1502".equals(dealer.getRebatePeriodTypeId())) {
			viewHolder.tvZQ.setText("周返");
		} else if ("1501".equals(dealer.getRebatePeriodTypeId())) {
			viewHolder.tvZQ.setText("日返");
		}

		if ("1504".equals(dealer.getRebatePeriodTypeId())) {
			viewHolder.tvZQ.setText("双周返");
		}

		// The cast truncates toward zero: a rebate standard of 0.355 gives 35.5 and shows 35%.
		viewHolder.tvScale.setText("返佣比例" + (int) (dealer.getRebateStandard().floatValue() * 100) + "%");
		if (dealer.getMinmoney() != null) {
			viewHolder.tvMinEnter.setText("最少入金：" + dealer.getMinmoney());
		}else{
			viewHolder.tvMinEnter.setText("");
		}
		viewHolder.tvWHFY.setText("外汇返" + dealer.getForexratio());
		viewHolder.tvHJFY.setText("黄金返" + dealer.getGoldratio());
		// Stores the bound Dealer on the row under a different key from the holder.
		convertView.setTag(R.string.view_object, dealer);
		return convertView;
	}

	class ViewHolder {
		public ImageView ivDealerHead;
		public TextView tvDealerName;
		public TextView tvScale;
		public TextView tvMinEnter;
		public TextView tvWHFY;
		public TextView btn_open;
		public TextView tvHJFY;
		TextView tvZQ;

	}

	// 验证当前用户是否是登录状态
	private SharedPreferencesHelper sp;

	/**
	 * Returns true when a user is already cached. Otherwise it reads the saved "user" JSON from
	 * the "Config" preferences, treats an empty string as logged out, and caches the parsed User
	 * so later calls skip the preferences.
	 */
	private boolean verifyUser() {
		if (Constan.DataCache.user == null) {
			if (sp == null) {
				sp = new SharedPreferencesHelper(context, "Config");
			}
			String UserInfo = sp.getStringValue("user");
			if (UserInfo.equals("")) {
				return false;
			} else {
				Constan.DataCache.user = JsonUtils.fromJson(UserInfo, User.class);
				return true;
			}
		} else {
			return true;
		}

	}
}
