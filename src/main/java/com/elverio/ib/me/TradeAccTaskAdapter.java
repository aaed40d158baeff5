/*
 * Backs a list of trade-account tasks from a list the caller owns. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. Each bind sets the holder name and a second line,
 * which shows the account number or the status name depending on showAcctNo. It also asks the
 * Universal Image Loader to fetch the dealer picture from a URL built from the task's dealer id.
 */
package com.elverio.ib.me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.TradeAcctTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows for trade-account tasks: holder name, a second line chosen by showAcctNo, and the dealer picture.
 */
public class TradeAccTaskAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; when the caller changes it, notifyDataSetChanged must follow
	 * before the list shows the change.
	 */
	private List<TradeAcctTask> tasks;
	private Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean showAcctNo = false;//为true时显示账号，否则显示状态

	public TradeAccTaskAdapter(Activity activity,
			List<TradeAcctTask> tasks, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.tasks = tasks;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
	}
	/**
	 * Does not refresh the list by itself; the new mode applies from the next getView, so call
	 * notifyDataSetChanged after it.
	 */
	public void setShowAcctNo(boolean showAcctNo) {
		this.showAcctNo = showAcctNo;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// its tag avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_dealer_bind_task, null);
			holder.userNameTV = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.statusTV = (TextView) convertView
					.findViewById(R.id.tv_bindstatus);
			holder.headIV = (ImageView) convertView
					.findViewById(R.id.iv_dealer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TradeAcctTask task = tasks.get(position);
		holder.userNameTV.setText(task.getHolderName());
		// Both branches set the text, so a recycled row never keeps the value from its previous
		// task.
		if(showAcctNo){
			holder.statusTV.setText(task.getAcctNo());
		}else{
			holder.statusTV.setText(task.getStatusName());
		}
		// The options passed in control caching and placeholders; each bind requests the picture
		// for the task's current dealer id.
		imageLoader.displayImage("https://portal.example/home/openaccount/app/readDealerpic?dealerId=" + task.getDealerId(),
				holder.headIV, options);

		return convertView;
	}

	/**
	 * Caches the three child views of one inflated row.
	 */
	private class ViewHolder {
		private TextView userNameTV;
		private TextView statusTV;
		private ImageView headIV;
	}
}
