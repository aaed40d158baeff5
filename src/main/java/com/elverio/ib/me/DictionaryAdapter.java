/*
 * Turns each dictionary entry into a row showing its name. A row view is inflated only when the
 * list offers none to reuse. Its text view is kept in a holder on the row's tag, so a reused row
 * is rebound without another lookup. getCount and getView read the list each time they run.
 */
package com.elverio.ib.me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Dictionary;

import java.util.List;

/**
 * Rows of a dictionary popup (DicPopWindow, DealerPopWindow): one name per row. The list is kept
 * as passed in, so the caller fills or clears that same list and then calls
 * notifyDataSetChanged.
 */
public class DictionaryAdapter extends BaseAdapter {
	private Activity activity;
	private List<Dictionary> dictionaries;

	class ViewHolder {
		public TextView tvItem;
	}

	public DictionaryAdapter(Activity activity, List<Dictionary> dictionaries) {
		this.activity = activity;
		this.dictionaries = dictionaries;
	}

	@Override
	public int getCount() {
		return dictionaries.size();
	}

	@Override
	public Object getItem(int position) {
		return dictionaries.get(position);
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
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_dealer_dic, parent, false);
			viewHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvItem.setText(dictionaries.get(position).getName());
		return convertView;
	}
}
