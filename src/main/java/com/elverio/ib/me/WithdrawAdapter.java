/*
 * Lists withdrawal records given through setData, which replaces the list and refreshes it; with
 * no data the list shows no rows. Each row shows the currency type and the actual amount rounded
 * half-up to two decimals, then the creation time and the state text. Rows are recycled through a
 * ViewHolder stored under a keyed tag.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Withdrawal;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WithdrawAdapter extends BaseAdapter {
	
	private List<Withdrawal> listWithdrawal;
	
	private Context context;

	public WithdrawAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Withdrawal> listWithdrawal) {
		this.listWithdrawal = listWithdrawal;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setData is called the list is null, and this reports zero rows instead of
		// failing.
		return listWithdrawal == null ? 0 : listWithdrawal.size();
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.w_item, null);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			// The holder is stored under the R.string.view_hoder key, so it must be read back with
			// that same key.
			convertView.setTag(R.string.view_hoder, viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
		}
		Withdrawal w = listWithdrawal.get(position);
		// The amount is rounded half-up to two places, for example 12.345 becomes 12.35 and 12.5
		// becomes 12.50, after the money type and a space.
		viewHolder.money.setText(w.getMoneyType()+" "+w.getWithdrawalActualAmountForCurrency().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		viewHolder.time.setText(getDate(w.getCreateTime()));
		viewHolder.tvStatus.setText(w.getState());
		return convertView;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device's default time zone, with a new
	 * formatter on each call.
	 */
	private String getDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date(time));
	}
	
	
	
	class ViewHolder{
		public TextView money,time,tvStatus;

	}
	
	
}
