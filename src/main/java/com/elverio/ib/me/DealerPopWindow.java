/*
 * Shows a full-width popup list of Dictionary entries over DealerAddBindActivity and writes the
 * tapped entry back into that activity. The main constructor stores the activity and the list,
 * calls initView to inflate and wire the list, and then applies size, animation and touch settings
 * to the inflated view. Tapping a row sets the activity's chooseDealerView text and dealerId, then
 * closes the popup.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elverio.ib.R;
import com.elverio.ib.entity.Dictionary;

import java.util.List;

public class DealerPopWindow extends PopupWindow implements View.OnClickListener{
	
	 private View mPopView;
	 private DealerAddBindActivity activity;
	 private List<Dictionary>dictionaries;
	 private ListView mListView;
	 private DictionaryAdapter mAdapter;

	 
	 public DealerPopWindow(DealerAddBindActivity activity,List<Dictionary>dictionaries){
		 this.activity=activity;
		 this.dictionaries=dictionaries;
		 // initView must run before setContentView, because it creates the mPopView that is passed
		 // there.
		 initView();
		//设置开始菜单的视图
		 this.setContentView(mPopView);
		 //设置开始菜单的高宽
		 this.setHeight(LayoutParams.WRAP_CONTENT);
		 this.setWidth(LayoutParams.MATCH_PARENT);	
		 //点击菜单外部会消失
		 this.setAnimationStyle(R.style.PopupAnimation);
		 this.setFocusable(true);
		 // The non-null background, together with focus and outside touch, is what lets the popup
		 // react to taps beyond its bounds.
		 this.setBackgroundDrawable(new BitmapDrawable());
		 this.setOutsideTouchable(true);
		
	 }
	 
	 private void initView() {
		 mPopView = LayoutInflater.from(activity).inflate(R.layout.dialog_dealer, null);
		 mListView=(ListView)mPopView.findViewById(R.id.lv_dic);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used as an index into the same list given to the adapter, so row 2
				// maps to dictionaries.get(2).
				Dictionary mDictionary=dictionaries.get(position);
				activity.chooseDealerView.setText(mDictionary.getName());
				activity.dealerId=mDictionary.getId();
				dismissPop();
			}
		});
		 mAdapter=new DictionaryAdapter(activity, dictionaries);
		 mListView.setAdapter(mAdapter);
		 mAdapter.notifyDataSetChanged();
	}

	private void dismissPop(){
		 this.dismiss();
	 }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}
		this.dismiss();
	}

	/**
	 * These constructors skip initView, so no list is inflated and activity and dictionaries stay
	 * null.
	 */
	public DealerPopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DealerPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DealerPopWindow(Context context) {
		super(context);
	}

}
