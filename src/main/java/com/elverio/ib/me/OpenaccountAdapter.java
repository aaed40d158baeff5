/*
 * Adapts a list of Openaccount records to list rows, each showing a user name, a formatted update
 * time, a status name and a dealer picture. Rows are recycled through a ViewHolder kept as the
 * view's tag, and images are fetched by the supplied ImageLoader with the supplied display
 * options.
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
import com.elverio.ib.entity.Openaccount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OpenaccountAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the caller changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Openaccount> tasks;

	private Activity activity;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OpenaccountAdapter(Activity activity, List<Openaccount> tasks,
                              ImageLoader imageLoader, DisplayImageOptions options) {
		this.tasks = tasks;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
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

		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_dealer_task_status, null);

			viewHolder.userNameTV = (TextView) convertView
					.findViewById(R.id.tv_username);

			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.tv_time);

			viewHolder.statusTV = (TextView) convertView
					.findViewById(R.id.tv_bindstatus);

			viewHolder.headIV = (ImageView) convertView
					.findViewById(R.id.iv_dealer);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		Openaccount task = tasks.get(position);

		viewHolder.userNameTV.setText(task.getUsername());

		viewHolder.timeTV.setText(getDate(task.getUpdatetime()));

		viewHolder.statusTV.setText(task.getDatastatusName());

		// The URL is built from the current record's dealer id, so a recycled row is given its new
		// record's image.
		imageLoader.displayImage(
				"https://www.app-host.example/home/openaccount/app/readDealerpic?dealerId="
						+ task.getDealerId(),
				viewHolder.headIV, options);

		return convertView;
	}


	/**
	 * Formats epoch milliseconds in the device time zone, for example 0 gives "1970-01-01 08:00"
	 * at UTC+8; a new formatter is made on each call.
	 */
	private String getDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		return sdf.format(new Date(time));
	}

	private class ViewHolder {

		private TextView userNameTV;

		private TextView timeTV;

		private TextView statusTV;

		private ImageView headIV;

	}
}
