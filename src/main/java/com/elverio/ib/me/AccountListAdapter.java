/*
 * Fills rows of a collection-account list with a name and a masked account number taken from
 * CollectionAccount records. setData swaps in a new list and calls notifyDataSetChanged, so the
 * list redraws at once; a null list shows zero rows. Rows reuse a ViewHolder stored in the view's
 * tag under R.string.view_hoder.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.CollectionAccount;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private List<CollectionAccount> listCollectionAccount;

	class ViewHolder {
		public TextView name;
		public TextView number;
	}

	public AccountListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CollectionAccount> listCollectionAccount) {
		this.listCollectionAccount = listCollectionAccount;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCollectionAccount == null ? 0 : listCollectionAccount.size();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.account_list_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.string.view_hoder);
		}
		CollectionAccount c = listCollectionAccount.get(position);
		// Type 0351 shows the fixed label "支付宝", 0352 and 0354 show the account name, and any
		// other type clears the label so a recycled row keeps no old name.
		if (c.getType().equals("0351")) {
			viewHolder.name.setText("支付宝");
		} else if (c.getType().equals("0352")) {
			viewHolder.name.setText(c.getAccountName());
		} else if (c.getType().equals("0354")) {
			viewHolder.name.setText(c.getAccountName());
		} else {
			viewHolder.name.setText("");
		}
		
		String accountAcct=c.getAccountAcct();
		// Masks the number to its last four characters, e.g. "9876543210" shows "（尾号3210）"; four
		// or fewer characters leave the field empty.
		if (accountAcct.length() > 4) {
			
			viewHolder.number
					.setText("（尾号"
							+ c.getAccountAcct().substring(
									accountAcct.length() - 4,
									accountAcct.length())+"）");
		} else {
			viewHolder.number.setText("");
		}
		return convertView;
	}
}
