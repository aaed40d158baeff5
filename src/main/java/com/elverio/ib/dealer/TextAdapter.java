package com.elverio.ib.dealer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.Dealerdic;

import java.util.List;

/**
 * 筛选下拉框的选项：每行显示字典项的名称
 */
public class TextAdapter extends BaseAdapter {

	private List<Dealerdic> list;
	private Context context;

	public TextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list (the dictionary failed to load) shows no rows.
	 */
	public void setData(List<Dealerdic> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
		}
		((TextView) convertView).setText(list.get(position).getShowname());
		return convertView;
	}
}
