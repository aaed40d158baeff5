/*
 * Grid adapter that shows each GVEntity as a label with an icon above it. setData swaps in a new
 * list and refreshes, and getCount reports 0 until a list is set. Cells reuse inflated views
 * through a ViewHolder stored as a tag.
 */
package com.elverio.ib.me;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.entity.GVEntity;

import java.util.List;

public class GvAdapter extends BaseAdapter{

	private List<GVEntity>gvList;
	private Activity context;
	public GvAdapter(Activity context){
		this.context=context;
	}
	public void setData(List<GVEntity>gvList){
		this.gvList=gvList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return gvList==null?0:gvList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.gv_item, null);
			viewHolder.tvItem=(TextView)convertView.findViewById(R.id.tvItem);
			// The holder is stored under the R.string.view_hoder key, and is read back below with
			// the same key.
			convertView.setTag(R.string.view_hoder, viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag(R.string.view_hoder);
		}
		GVEntity gv=gvList.get(position);
		// getText must be non-null. An empty text hides the cell with INVISIBLE, which keeps its
		// slot in the grid.
		if(gv.getText().equals("")){
			viewHolder.tvItem.setVisibility(View.INVISIBLE);
		}else{
			// A recycled view may have been hidden earlier, so visibility is reset every time.
			viewHolder.tvItem.setVisibility(View.VISIBLE);
			viewHolder.tvItem.setText(gv.getText());
			Drawable  icon=context.getResources().getDrawable(gv.getdID());
			// 这一步必须要做,否则不会显示.
			icon.setBounds(0, 0,icon.getMinimumWidth(), icon.getMinimumHeight());
			// The icon goes in the top slot, above the text.
			viewHolder.tvItem.setCompoundDrawables(null,icon, null, null);
		}
		return convertView;
	}
	
	class ViewHolder{
		
		public TextView tvItem;
	}
}
