/*
 * Adapts a list of Dealer records to rows that show each dealer's name and an image, which
 * ImageLoader loads asynchronously from a URL built from the dealer id. setData swaps in a new
 * list and refreshes the rows. getCount treats a null list as empty.
 */
package com.elverio.open;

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

public class IBAdapter extends BaseAdapter {
	private Context context;
	private List<Dealer> listDealer;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public IBAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options ) {
		this.context = context;
		this.imageLoader=imageLoader;
		this.options=options;
	}

	public void setData(List<Dealer> listDealer) {
		this.listDealer = listDealer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDealer == null ? 0 : listDealer.size();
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
		// Rows are recycled. A new row is inflated and its holder stored under the
		// R.string.view_hoder tag key; a recycled row gets its holder back from that same key.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.img_item, null);

			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			viewHolder.imgName = (TextView) convertView.findViewById(R.id.imgName);
			convertView.setTag(R.string.view_hoder, viewHolder);
		}else
		 viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
		
		

		
		Dealer dealer=listDealer.get(position);

		// The dealer id is appended as a query parameter to a fixed image endpoint. The display
		// options are whatever the constructor's caller supplied.
		imageLoader.displayImage("https://www.broker-portal.example/home/openaccount/app/readDealerpic?dealerId="+dealer.getDealerId(),viewHolder.ivIcon, options);
 
		viewHolder.imgName.setText(dealer.getName());

		return convertView;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView imgName;
	}
}
