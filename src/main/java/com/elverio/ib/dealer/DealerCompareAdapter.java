/*
 * Renders Dealers for selection: each row shows the logo, name, rebate terms and a check mark
 * drawn from the Dealer's own isCheck flag. The adapter only displays that flag and never changes
 * it, so the check mark redraws only after the Dealer is updated and setData or
 * notifyDataSetChanged is called. Rows reuse a ViewHolder stored on the row view.
 */
package com.elverio.ib.dealer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Dealer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 交易商列表
 * 
 */
public class DealerCompareAdapter extends BaseAdapter {

	/**
	 * Held by reference from setData; null gives an empty list.
	 */
	private List<Dealer> listDealer;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DealerCompareAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dealer_compare_item, null);
			viewHolder.ivDealerHead = (ImageView) convertView.findViewById(R.id.ivDealerHead);

			viewHolder.tvDealerName = (TextView) convertView.findViewById(R.id.tvDealerName);
			viewHolder.tvScale = (TextView) convertView.findViewById(R.id.tvScale);
			viewHolder.tvMinEnter = (TextView) convertView.findViewById(R.id.tvMinEnter);
			viewHolder.tvWHFY = (TextView) convertView.findViewById(R.id.tvWHFY);
			viewHolder.tvHJFY = (TextView) convertView.findViewById(R.id.tvHJFY);
			viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			viewHolder.iv_check.setTag(listDealer.get(position));
			viewHolder.tvZQ = (TextView) convertView.findViewById(R.id.tvZQ);
			// The holder is stored under a resource-id key and read back when the row is recycled.
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
		}
		Dealer dealer = listDealer.get(position);

		// The logo URL is built from the dealer id; the loader shows the stub, empty or error
		// image from options as needed.
		imageLoader.displayImage("https://www.dealer-portal.example/home/openaccount/app/readDealerpic?dealerId="
				+ dealer.getDealerId(), viewHolder.ivDealerHead, options);

		viewHolder.tvDealerName.setText(dealer.getChnName());
		// The percent is truncated: 0.355 becomes 35%.
		viewHolder.tvScale.setText("返佣比例" + (int) (dealer.getRebateStandard().floatValue() * 100) + "%");
		if (dealer.getMinmoney() != null) {
			viewHolder.tvMinEnter.setText("最少入金：" + dealer.getMinmoney());
		}else{
			viewHolder.tvMinEnter.setText("");
		}
		// Same id mapping as the dealer list: 1501 daily, 1502 weekly, 1503 monthly, 1504 every
		// two weeks.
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
		viewHolder.tvWHFY.setText("外汇返" + dealer.getForexratio());
		viewHolder.tvHJFY.setText("黄金返" + dealer.getGoldratio());
		// Both branches set a drawable, so a recycled row never keeps another dealer's check
		// state.
		if (dealer.isCheck()) {
			viewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.c_select));
		} else {
			viewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.c_normal));
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivDealerHead;
		public TextView tvDealerName;
		private TextView tvScale;
		private TextView tvMinEnter;
		private TextView tvWHFY;
		private TextView tvHJFY;
		private ImageView iv_check;
		TextView tvZQ;
	}

}
