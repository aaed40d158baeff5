/*
 * Fills rows of a money-flow history list from MoneyFlowingHistory records, choosing each row's
 * icon and account text from the record's dealer id and withdrawal code. setData must supply the
 * list, ImageLoader and DisplayImageOptions before rows are drawn, because getView uses all three;
 * until then getCount reports zero rows. Each row keeps a ViewHolder in its tag so a recycled row
 * skips findViewById. Every path through getView rewrites all four text fields and requests an
 * icon, so no recycled value stays behind.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.MoneyFlowingHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountInfoAdapter extends BaseAdapter {
	private Context context;
	private List<MoneyFlowingHistory> listAmountFlowing;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	class ViewHolder {
		public ImageView ivIcon;
		public TextView time;
		public TextView money;
		public TextView accountNumber;
		public TextView type;

	}

	public AccountInfoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the rows and the image settings used by getView; it does not call
	 * notifyDataSetChanged itself.
	 */
	public void setData(List<MoneyFlowingHistory> listAmountFlowing,
			ImageLoader imageLoader,DisplayImageOptions options) {
		this.listAmountFlowing = listAmountFlowing;
		this.imageLoader=imageLoader;
		this.options=options;
	}

	@Override
	public int getCount() {
		return listAmountFlowing == null ? 0 : listAmountFlowing.size();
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
		// Child views are looked up only for a newly inflated row; a recycled row gets its
		// ViewHolder back from the tag stored under the R.string.view_hoder key.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.account_info_item, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.accountNumber = (TextView) convertView
					.findViewById(R.id.accountNumber);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.string.view_hoder);
		}
		MoneyFlowingHistory c = listAmountFlowing.get(position);
		// Cleared first so any branch that sets no account text, such as a 0352 or 0354 record of
		// four or fewer characters, shows nothing instead of the recycled row's text.
		viewHolder.accountNumber.setText("");
		// A non-empty dealer id wins over the withdrawal code: the row shows the water account and
		// the icon is fetched by dealer id.
		if (c.getDealerId() != null && c.getDealerId().length() > 0) {
			viewHolder.accountNumber.setText(c.getWaterAccount());
			imageLoader.displayImage("https://www.broker.example/home/openaccount/app/readDealerpic?dealerId="+c.getDealerId(), viewHolder.ivIcon, options);
		} else {
			// With neither a dealer id nor a withdrawal code the row gets a bundled asset icon and
			// returns early, leaving the account number blank.
			if (c.getWithdrawalWay() == null) {
				 imageLoader.displayImage("assets://yetz.png",
						viewHolder.ivIcon, options);
				viewHolder.time.setText(getDate(c.getOperateTime()));
				// Rounded half up to two places, e.g. 12.345 gives "12.35" and 5 gives "5.00".
				viewHolder.money.setText(c.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				viewHolder.type.setText(c.getBusinessTypeName());
				return convertView;
			} else {
				String accountAcct=c.getBankNo();
				if (c.getWithdrawalWay().equals("0351")) {
					imageLoader.displayImage("assets://zhifubao.png",
							viewHolder.ivIcon, options);
					viewHolder.accountNumber.setText(accountAcct);					
				} else if (c.getWithdrawalWay().equals("0352")) {
					imageLoader.displayImage("https://www.broker.example/home/resource/banklogo/"+c.getImgUrl(),
							viewHolder.ivIcon, options);
					// Only the last four characters are shown, after the bank name, e.g.
					// "1234567890" shows "（尾号7890）".
					if (accountAcct.length() > 4) {
						viewHolder.accountNumber.setText(c.getBankName()+"（尾号" + accountAcct.substring(
								accountAcct.length() - 4, accountAcct.length())+"）");
					}
				} else if (c.getWithdrawalWay().equals("0354")) {
					
					 imageLoader.displayImage("assets://mydh.png",
								viewHolder.ivIcon, options);
					if (accountAcct.length() > 4) {
						viewHolder.accountNumber.setText("（尾号" + accountAcct.substring(
								accountAcct.length() - 4, accountAcct.length())+"）");
					}
				} else {
					// Any other withdrawal code gets the stub icon and keeps the cleared account
					// number.
					imageLoader.displayImage("assets://ic_stub.png",
							viewHolder.ivIcon, options);
				}
			}
		}
		// Shared tail for the dealer and withdrawal-code branches; the early-return branch sets
		// the same fields itself.
		viewHolder.type.setText(c.getBusinessTypeName());
		viewHolder.time.setText(getDate(c.getOperateTime()));
		viewHolder.money.setText(c.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		return convertView;
	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, building a new
	 * SimpleDateFormat on each call.
	 */
	private String getDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		return sdf.format(new Date(time));
	}
}
