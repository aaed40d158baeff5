/*
 * List adapter that shows each Paytobank as a bank logo with its name. setData replaces the list
 * and refreshes, and getCount is 0 until a list is set. getView reuses rows through a tagged
 * ViewHolder and fetches each logo with the ImageLoader and DisplayImageOptions passed in.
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
import com.elverio.ib.entity.Paytobank;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImgAdapter extends BaseAdapter{
	private List<Paytobank> listPaytobank;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * The loader and options come from the caller and are used as they are for every row.
	 */
	public ImgAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}
	
	public void setData(List<Paytobank> listPaytobank){
		this.listPaytobank=listPaytobank;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return  listPaytobank==null? 0:listPaytobank.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.img_item, null);
			viewHolder.ivIcon=(ImageView)convertView.findViewById(R.id.ivIcon);
			viewHolder.imgName=(TextView)convertView.findViewById(R.id.imgName);
			// The holder is stored under R.string.view_hoder, and is read back below with the same
			// key.
			convertView.setTag(R.string.view_hoder, viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag(R.string.view_hoder);
		}
		
		Paytobank paytobank=listPaytobank.get(position);
		// The logo address is a fixed base path with getImgUrl appended, and the loader fills
		// ivIcon using the given options.
		imageLoader.displayImage("https://www.app-host.example/home/resource/banklogo/"+paytobank.getImgUrl(), viewHolder.ivIcon,options);
		viewHolder.imgName.setText(paytobank.getBankName());
		
		
		return convertView;
	}
	class ViewHolder{
		public ImageView ivIcon;
		public TextView  imgName;
	}

}
