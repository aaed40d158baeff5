package com.elverio.ib.dealer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Active;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 交易商活动列表的行：活动图片和标题
 */
public class DealerActiveAdapter extends BaseAdapter {

	private List<Active> listActive;
	private Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DealerActiveAdapter(Activity activity, ImageLoader imageLoader, DisplayImageOptions options) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * Redraws even when given the list it already holds, which DealerActiveView does after
	 * appending a page to it.
	 */
	public void setData(List<Active> listActive) {
		this.listActive = listActive;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listActive == null ? 0 : listActive.size();
	}

	@Override
	public Object getItem(int position) {
		return listActive.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dealer_active_item, null);
			viewHolder.ivDealerHead = (ImageView) convertView.findViewById(R.id.ivDealerHead);
			viewHolder.tvDealerName = (TextView) convertView.findViewById(R.id.tvDealerName);
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
		}
		Active active = listActive.get(position);
		imageLoader.displayImage(active.getImgUrl(), viewHolder.ivDealerHead, options);
		viewHolder.tvDealerName.setText(active.getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView ivDealerHead;
		TextView tvDealerName;
	}
}
